package io.renbeza.client.meta.catalog

import io.renbeza.client.domain.Acquirer
import io.renbeza.client.domain.PaymentProcessor

/**
 * The acquirer of a stored transaction. Ids that are not available are null or "N/A".
 */
data class AcquirerInfo(
    /** The id of the acquirer. */
    val id: String?,
    override val processor: PaymentProcessor,
    /** The name of the acquirer. */
    val name: String?,
    /** The terminal id that the acquirer gave. */
    val acquirerTerminalId: String?,
    /** The store id that the acquirer gave. */
    val acquirerStoreId: String?,
) : Acquirer
