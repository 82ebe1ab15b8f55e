/*
 * Builds an immutable currency lookup from a supplied collection, topped up with every IsoCurrency
 * value whose code the collection lacks, keyed by alphabetic code in sorted order. The full set,
 * the active subset and the numeric-code index are all derived lazily from that one map, so they
 * agree with it. Lookups normalise their input before reading the map. findCurrency dispatches on
 * the argument's runtime type and ends in findByAlphaCode or findByNumericCode. Equality and
 * hashing rest on the resolved currencies, not on the input size.
 */
package io.renbeza.client.meta.catalog

import android.util.Log
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Currency
import io.renbeza.client.domain.IsoCurrency
import io.renbeza.client.meta.codec.describeAs
import io.renbeza.client.meta.codec.sameElements
import io.renbeza.client.meta.dispatch.clientContext
import io.renbeza.client.meta.logging.LogEntry
import java.util.Locale
import java.util.TreeMap
import java.util.LinkedHashSet
import java.util.Collections

class CurrencyCatalog(
    currencies: Collection<Currency>,
) {

    /**
     * Size of the input collection, duplicate codes included, so it can differ from
     * getCurrencyCount. describe shows it only when the two differ.
     */
    val count: Int = currencies.size

    /**
     * On a repeated code the later input entry wins, and ISO entries are added only for missing
     * codes, so a supplied EUR replaces the built-in one.
     */
    val currencyMap: Map<String, Currency> = currencies.associateByTo(TreeMap<String, Currency>(), Currency::currencyCode)
        .also { map ->
            for (currency in IsoCurrency.values()) {
                val code = currency.currencyCode
                if (!map.containsKey(code)) {
                    map[code] = currency
                }
            }
        }
        .let { Collections.unmodifiableMap(it) }

    private val catalog: Set<Currency> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        Collections.unmodifiableSet(currencyMap.values.toSet())
    }

    val activeCurrencies: Set<Currency> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // The set follows the sorted key order of currencyMap.
        Collections.unmodifiableSet(currencyMap.values.filterTo(LinkedHashSet<Currency>(), Currency::active))
    }

    /**
     * associateBy keeps the last currency for each numeric code, so a shared numeric code shrinks
     * this map below getCurrencyCount and triggers the warning. A failure while formatting the
     * message is swallowed, so building the index does not throw from that step.
     */
    val numericCodeMap: Map<Int, Currency> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        currencyMap.values.associateBy(Currency::numericCode)
            .apply {
                if (size != getCurrencyCount()) {
                    val log = clientContext()?.log
                    if (log != null && log.isLoggable(Log.WARN)) {
                        val entry: Any? = try {
                            log.format(
                                "Duplicate numeric currency codes in catalog: %d != %d: %s",
                                size,
                                getCurrencyCount(),
                                this@CurrencyCatalog,
                            )
                        } catch (e: Throwable) {
                            null
                        }
                        if (entry is LogEntry) {
                            log.log(log.tag, Log.WARN, entry)
                        } else if (entry != null) {
                            log.log(log.tag, Log.WARN, entry, *emptyArray<Any?>())
                        }
                    }
                }
            }
    }

    private fun describe(verbose: Boolean): String =
        describeAs(
            typeName = "CurrencyCatalog",
            values = arrayOf(
                currencyMap.count(),
                count.let { if (it == currencyMap.count()) null else it },
                catalog.map { it.toString(verbose) },
            ),
        )

    fun format(verbose: Boolean): String = if (verbose) description else describe(false)

    fun getCurrencies(): Set<Currency> =
        catalog

    fun getCurrencyCount(): Int =
        currencyMap.count()

    fun findByNumericCode(numeric: Int): Currency? =
        numericCodeMap[numeric]

    /**
     * Input is trimmed, must be exactly three characters and is upper-cased with Locale.US, so "
     * eur " looks up EUR while "EURO" gives null.
     */
    fun findByAlphaCode(alpha: String?): Currency? =
        alpha
            ?.trim()?.takeIf { it.length == 3 }
            ?.uppercase(Locale.US)
            ?.let { currencyMap[it] }

    fun findCurrency(code: Any?): Currency? = when (code) {
        is Currency -> findByAlphaCode(code.currencyCode) ?: code
        is java.util.Currency -> findByAlphaCode(code.currencyCode)
        is CharSequence -> with(code.toString()) {
            // A three-character string is tried as an alpha code first, then as a number: "978"
            // fails the alpha lookup (unless some currency has that alpha code) and resolves
            // through findByNumericCode(978).
            trim().takeIf { it.length == 3 }?.uppercase(Locale.US)?.let(::findByAlphaCode)
                ?: trim().toIntOrNull()?.let(::findByNumericCode)
        }
        is Number -> findByNumericCode(code.toInt())
        is Locale ->
            runCatching { java.util.Currency.getInstance(code)?.currencyCode }.getOrNull()
                ?.let(::findByAlphaCode)
        is Country -> findCurrency(code.locale())
        is android.icu.util.Currency -> runCatching { findByAlphaCode(code.currencyCode) }.getOrNull()
        else -> null
    }

    /**
     * Only the resolved currency sets are compared; count plays no part.
     */
    override fun equals(other: Any?): Boolean = when {
        other !is CurrencyCatalog -> false
        other === this -> true
        else -> sameElements(catalog, other.catalog)
    }

    override fun hashCode(): Int =
        catalog.hashCode()

    override fun toString(): String =
        description

    val description: String by lazy(LazyThreadSafetyMode.NONE) {
        describe(true)
    }

}
