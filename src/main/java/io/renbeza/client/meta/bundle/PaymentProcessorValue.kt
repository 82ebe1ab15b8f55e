/*
 * Represents a payment processor name with no PaymentProcessors entry; MetaFactory.meta creates
 * one only after a catalog miss.
 */
package io.renbeza.client.meta.bundle

import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.PaymentProcessors

internal class PaymentProcessorValue(name: String) : MetaValue(name), PaymentProcessor {

    companion object PaymentProcessorCatalog : CatalogSource<PaymentProcessor> {
        /**
         * Keyed by each entry's exact name.
         */
        private val processors: Map<String, PaymentProcessors> = PaymentProcessors.values().associateBy { it.name }
        override val catalog: Map<String, PaymentProcessors>
            get() = processors
    }

}
