/*
 * Represents a TransactionState name with no TransactionStates entry, created by MetaFactory.meta
 * after a catalog miss.
 */
package io.renbeza.client.meta.bundle

import io.renbeza.client.domain.TransactionState
import io.renbeza.client.domain.TransactionStates

internal class TransactionStateValue(name: String) : MetaValue(name), TransactionState {

    companion object TransactionStateCatalog : CatalogSource<TransactionState> {
        private val states: Map<String, TransactionStates> = TransactionStates.values().associateBy { it.name }
        override val catalog: Map<String, TransactionStates>
            get() = states
    }

    /**
     * Unrecognised states are always reported as not final.
     */
    override val final: Boolean = false

}
