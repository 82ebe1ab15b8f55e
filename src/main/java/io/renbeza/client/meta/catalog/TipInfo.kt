package io.renbeza.client.meta.catalog

import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Tip

/**
 * The tip row of a stored transaction.
 */
data class TipInfo(
    override val amount: Amount,
    override val employeeReference: String?,
) : Tip
