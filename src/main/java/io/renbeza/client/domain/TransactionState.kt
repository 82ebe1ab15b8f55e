package io.renbeza.client.domain

import io.renbeza.client.meta.codec.DispatchListener

/**
 * The state of a transaction. The known states are [TransactionStates]; a name that none of them
 * matches stands as an unknown state.
 */
interface TransactionState : DispatchListener {

    /**
     * True if the transaction can no longer change from this state.
     */
    val final: Boolean
}
