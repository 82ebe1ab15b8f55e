/*
 * Represents a currency whose code the registry catalog lacks, or lists with a different numeric
 * code, fraction digits or active flag. MetaFactory.currency builds and caches these.
 */
package io.renbeza.client.meta.bundle

import io.renbeza.client.domain.Currency
import io.renbeza.client.meta.catalog.CurrencyRegistry

internal class CurrencyValue(code: String, override val numericCode: Int, override val fractionDigits: Int, override val active: Boolean) : MetaValue(code), Currency {

    override val currencyCode get() = name

    override fun toString(verbose: Boolean): String {
        // The verbose form adds the numbers, e.g. *USD(840,2).
        return "*" + if(verbose) "$currencyCode($numericCode,$fractionDigits)" else currencyCode
    }

    override fun toString(): String {
        return toString(false)
    }

    companion object CurrencyCatalog : CatalogSource<Currency> {
        override val catalog: Map<String, Currency> get() = CurrencyRegistry.defaultCatalog().currencyMap
    }

}
