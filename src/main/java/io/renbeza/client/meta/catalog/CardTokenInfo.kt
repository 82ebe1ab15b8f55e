package io.renbeza.client.meta.catalog

import io.renbeza.client.domain.CardToken
import io.renbeza.client.domain.PaymentServiceProvider

/**
 * The token of the card a transaction was made with.
 */
data class CardTokenInfo(
    override val token: String,
    override val provider: PaymentServiceProvider?,
) : CardToken
