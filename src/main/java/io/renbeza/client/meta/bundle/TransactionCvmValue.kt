/*
 * Represents a TransactionCvm name with no TransactionCvms entry, created by MetaFactory.meta
 * after a catalog miss.
 */
package io.renbeza.client.meta.bundle

import io.renbeza.client.domain.TransactionCvm
import io.renbeza.client.domain.TransactionCvms

internal class TransactionCvmValue(name: String) : MetaValue(name), TransactionCvm {

    companion object TransactionCvmCatalog : CatalogSource<TransactionCvm> {
        /**
         * Built once; keys are exact entry names.
         */
        private val cvms: Map<String, TransactionCvms> = TransactionCvms.values().associateBy { it.name }
        override val catalog: Map<String, TransactionCvms>
            get() = cvms
    }

}
