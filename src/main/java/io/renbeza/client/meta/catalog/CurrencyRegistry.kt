/*
 * Holds the process-wide currency catalog and answers currency lookups against it. Every lookup
 * goes through currentCatalog, which uses the installed catalog if one is set and otherwise the
 * lazily built default. createCatalog builds a catalog from a collection and logs the outcome
 * without installing it; updateCatalog calls createCatalog and then setCatalog. The default
 * instance is never stored, so the field stays null whenever lookups fall back to the default.
 */
package io.renbeza.client.meta.catalog

import android.util.Log
import io.renbeza.client.domain.Currency
import io.renbeza.client.meta.logging.LogEntry
import io.renbeza.client.meta.logging.LogWriter
import kotlin.LazyThreadSafetyMode

object CurrencyRegistry {

    /**
     * Volatile so that a catalog installed by setCatalog on one thread is seen by lookups on other
     * threads; null means the default is in use.
     */
    @Volatile
    private var catalog: CurrencyCatalog? = null

    /**
     * Built from an empty set on first use. PUBLICATION may run the initializer more than once
     * under contention but publishes a single instance, and the identity checks in setCatalog and
     * createCatalog rely on that one instance.
     */
    private val isoCatalog by lazy(LazyThreadSafetyMode.PUBLICATION) {
        CurrencyCatalog(emptySet())
    }

    override fun toString(): String {
        return currentCatalog().description
    }

    fun currencyByNumeric(numeric: Int): Currency? {
        return currentCatalog()
                .findByNumericCode(numeric)
    }

    fun currencyByCode(code: Any?): Currency? {
        return currentCatalog()
                .findCurrency(code)
    }

    fun currencyByAlpha(alpha: String): Currency? {
        return currentCatalog()
                .findByAlphaCode(alpha)
    }

    /**
     * Returns only an explicitly installed catalog, so unlike currentCatalog it returns null while
     * the default is in use.
     */
    fun getCatalog(): CurrencyCatalog? { return this.catalog }
    /**
     * The default catalog is never stored. Passing it removes any previously installed catalog, so
     * lookups revert to the default.
     */
    fun setCatalog(catalog: CurrencyCatalog) {
        this.catalog = if (catalog !== defaultCatalog()) catalog else null
    }

    fun currentCatalog(): CurrencyCatalog {
        return catalog ?: defaultCatalog()
    }

    fun defaultCatalog(): CurrencyCatalog {
        return isoCatalog
    }

    /**
     * Null or empty input returns the default. A catalog equal to the default also yields the
     * default instance, and one equal to the installed catalog yields that existing instance, so a
     * following setCatalog stores null or keeps the same object. For example,
     * updateCatalog(emptyList(), log) returns the default and clears any installed catalog.
     */
    fun createCatalog(currencies: Collection<Currency>?, log: LogWriter?): CurrencyCatalog {
        if (currencies.isNullOrEmpty())
            return defaultCatalog()
        val newCatalog = CurrencyCatalog(currencies)
        val prevCatalog = catalog
        if (newCatalog == defaultCatalog()) {
            return defaultCatalog().also { catalog ->
                if (log != null && log.isLoggable(Log.VERBOSE)) {
                    // A failure while building the log entry is swallowed so that logging cannot
                    // abort catalog creation; a null entry is simply not written.
                    val entry = try {
                        log.createEntry("Currency catalog is iso only: %s", defaultCatalog())
                    } catch (e: Throwable) {
                        null
                    }
                    // LogEntry instances go through record, and any other non-null entry goes
                    // through write.
                    if (entry is LogEntry) {
                        log.record(tag = log.tag(), level = Log.VERBOSE, entry = entry)
                    } else if (entry != null) {
                        log.write(log.tag(), Log.VERBOSE, entry)
                    }
                }
            }
        } else if (newCatalog == prevCatalog) {
            return prevCatalog
        } else {

            return newCatalog.also { catalog ->
                if (log != null
                        && log.isLoggable(Log.DEBUG)) {

                    // The debug-level entry is built only when the writer is present and debug
                    // logging is enabled, so the formatting cost is skipped otherwise.
                    val entry = try {
                        log.createEntry("Updated currency catalog: %s", catalog)
                    } catch (e: Throwable) {
                        null
                    }
                    if (entry is LogEntry) {
                        log.record(tag = log.tag(), level = Log.DEBUG, entry = entry)
                    } else if (entry != null) {
                        log.write(log.tag(), Log.DEBUG, entry)
                    }
                }
            }
        }
    }

    @Suppress("UNUSED")
    fun updateCatalog(currencies: Collection<Currency>?, log: LogWriter?): CurrencyCatalog {
        val catalog = createCatalog(currencies, log)
        setCatalog(catalog)
        return catalog
    }

}
