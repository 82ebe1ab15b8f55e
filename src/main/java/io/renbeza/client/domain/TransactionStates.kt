package io.renbeza.client.domain

/**
 * The known transaction states.
 */
enum class TransactionStates(override val final: Boolean) : TransactionState {

    /** The transaction was approved. */
    APPROVED(true),
}
