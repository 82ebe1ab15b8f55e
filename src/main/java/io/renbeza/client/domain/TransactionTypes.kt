package io.renbeza.client.domain

/**
 * The known transaction types.
 */
enum class TransactionTypes : TransactionType {

    /** A payment. */
    PAYMENT,

    /** A refund of a payment. */
    REFUND,

    /** A loyalty transaction. */
    LOYALTY;

    override val unknown = false
}
