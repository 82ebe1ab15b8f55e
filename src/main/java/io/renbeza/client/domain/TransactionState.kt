package io.renbeza.client.domain

import io.renbeza.client.meta.codec.NamedConstant

/**
 * The state of a transaction. The known states are [TransactionStates]; a name that none of them
 * matches stands as an unknown state.
 */
interface TransactionState : NamedConstant {

    /**
     * True if the transaction can no longer change from this state.
     */
    val final: Boolean
}
