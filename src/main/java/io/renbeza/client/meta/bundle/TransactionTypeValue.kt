/*
 * Represents a TransactionType name with no TransactionTypes entry, created by MetaFactory.meta
 * after a catalog miss.
 */
package io.renbeza.client.meta.bundle

import io.renbeza.client.domain.TransactionType
import io.renbeza.client.domain.TransactionTypes

internal class TransactionTypeValue(name: String) : MetaValue(name), TransactionType {

    companion object TransactionTypeCatalog : CatalogSource<TransactionType> {
        /**
         * Built once when the companion initialises. Keys are exact entry names, matched after
         * MetaFactory turns hyphens into underscores.
         */
        private val transactionTypes: Map<String, TransactionTypes> = TransactionTypes.values().associateBy { it.name }
        override val catalog: Map<String, TransactionTypes>
            get() = transactionTypes
    }

}
