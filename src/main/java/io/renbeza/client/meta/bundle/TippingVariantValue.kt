package io.renbeza.client.meta.bundle

import io.renbeza.client.transaction.TippingVariant
import io.renbeza.client.transaction.TippingVariants

/**
 * Stands for a tipping variant name without an exact TippingVariants entry; both tipping
 * properties stay null.
 */
internal class TippingVariantValue(name: String) : MetaValue(name), TippingVariant {

    companion object TippingVariantCatalog : CatalogSource<TippingVariant> {
        private val tippingVariants: Map<String, TippingVariants> = TippingVariants.values().associateBy { it.name }
        override val catalog: Map<String, TippingVariants>
            get() = tippingVariants
    }

    // Unknown variants never state whether tipping happens before tap or on the total.
    override val beforeTap: Nothing? = null

    override val total: Nothing? = null

}
