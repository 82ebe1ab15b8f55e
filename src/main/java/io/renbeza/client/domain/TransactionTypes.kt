package io.renbeza.client.domain

/**
 * The known transaction types.
 */
enum class TransactionTypes : TransactionType {

    /** A payment. */
    PAYMENT,
}
