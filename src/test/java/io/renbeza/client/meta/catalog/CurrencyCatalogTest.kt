/*
 * Checks how currency catalogs are built and installed. createCatalog lays given currencies over
 * the ISO list and logs the result, and updateCatalog also installs the catalog so that Currencies
 * lookups use it. Input that adds nothing over the ISO list gives back the shared default catalog.
 * Tests that install a catalog or a client context restore the default in finally, because both
 * are global state that other tests read.
 */
package io.renbeza.client.meta.catalog

import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Currencies
import io.renbeza.client.domain.IsoCurrency
import io.renbeza.client.meta.bundle.currency
import io.renbeza.client.meta.dispatch.ClientContext
import io.renbeza.client.meta.dispatch.ClientManager
import io.renbeza.client.meta.dispatch.installClientContext
import io.renbeza.client.meta.logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CurrencyCatalogTest {

    /**
     * Logger that keeps each entry as its level and text, so a test can match the one line a call
     * writes.
     */
    private class Recorder : Logger {
        val lines = mutableListOf<String>()
        override val tag = "test"
        override val level = 2
        override fun write(tag: String, level: Int, entry: Any, vararg args: Any?) {
            lines += "$level $entry"
        }
    }

    @Test
    fun givenCurrencyOverridesItsIsoEntry() {
        val log = Recorder()
        // The code is trimmed and upper-cased, and 0 digits differ from the ISO entry, so a new
        // currency is made; its text starts with an asterisk, and the long form adds the numeric
        // code and the digits.
        val dkk = currency(" dkk", 208, 0, true)!!
        val catalog = CurrencyRegistry.createCatalog(listOf(dkk, IsoCurrency.EUR), log)
        assertEquals("*DKK", dkk.toString())
        assertEquals("*DKK(208,0)", dkk.toString(true))
        assertSame(dkk, catalog.findCurrency("DKK"))
        assertSame(dkk, catalog.findByNumericCode(208))
        assertSame(IsoCurrency.EUR, catalog.findCurrency(978))
        // count is the number of given currencies, while getCurrencyCount is the full list, which
        // does not grow because the given DKK replaces the ISO one.
        assertEquals(2, catalog.count)
        assertEquals(IsoCurrency.values().size, catalog.getCurrencyCount())
        assertTrue(catalog.format(false), catalog.format(false).startsWith("CurrencyCatalog(${IsoCurrency.values().size}, 2, [ADP, AED, "))
        assertTrue(catalog.format(false).contains(" *DKK, "))
        assertTrue(log.lines.single().startsWith("3 Updated currency catalog: CurrencyCatalog("))
        // created, not installed
        assertSame(IsoCurrency.DKK, Currencies.of("DKK"))
    }

    @Test
    fun isoOnlyOrEmptyInputGivesTheDefault() {
        val log = Recorder()
        assertSame(CurrencyRegistry.defaultCatalog(), CurrencyRegistry.createCatalog(null, log))
        assertSame(CurrencyRegistry.defaultCatalog(), CurrencyRegistry.createCatalog(emptyList(), log))
        // A code, numeric code and digit count that all match an ISO entry give back the ISO
        // constant itself, so a catalog of only that currency adds nothing and yields the default.
        assertSame(IsoCurrency.DKK, currency("DKK", 208, 2, true))
        assertSame(CurrencyRegistry.defaultCatalog(), CurrencyRegistry.createCatalog(listOf(currency("DKK", 208, 2, true)!!), log))
        assertTrue(log.lines.single().startsWith("2 Currency catalog is iso only: "))
        // Non-ISO currencies are cached, so the same arguments give the same object.
        assertSame(currency("DKK", 208, 3, true), currency("DKK", 208, 3, true))
        // A two-letter code or a null code gives null instead of a currency.
        assertNull(currency("DK", 208, 2, true))
        assertNull(currency(null, 208, 2, true))
    }

    @Test
    fun installedCatalogServesLookups() {
        val zzz = currency("ZZZ", 3, 2, true)!!
        val installed = CurrencyRegistry.updateCatalog(listOf(zzz), null)
        try {
            assertSame(installed, CurrencyRegistry.currentCatalog())
            assertSame(zzz, Currencies.of("zzz"))
            assertSame(zzz, Currencies.of(3))
            // The amount is formatted with the installed currency's two digits, so 150 minor units
            // show as 1.50 after the code.
            assertEquals("ZZZ\u00a01.50", Amount(150, "ZZZ").forDisplay(java.util.Locale.UK))
            // Creating a catalog from the currencies already installed returns the installed
            // catalog object rather than a new one.
            assertSame(installed, CurrencyRegistry.createCatalog(listOf(zzz), Recorder()))
            // Updating with no currencies reverts to the default catalog.
            assertSame(CurrencyRegistry.defaultCatalog(), CurrencyRegistry.updateCatalog(emptyList(), null))
            assertSame(CurrencyRegistry.defaultCatalog(), CurrencyRegistry.currentCatalog())
            assertNull(Currencies.get("zzz"))
        } finally {
            CurrencyRegistry.setCatalog(CurrencyRegistry.defaultCatalog())
        }
    }

    @Test
    fun sharedNumericCodeIsWarnedInTheClientLog() {
        val log = Recorder()
        // The catalog constructor logs through the installed client context rather than through a
        // logger passed to it, so the test installs a context whose log is the recorder;
        // clientManager is not needed for this path.
        installClientContext(object : ClientContext {
            override val log = log
            override val clientManager: ClientManager get() = throw UnsupportedOperationException()
        })
        try {
            val zzy = currency("ZZY", 208, 2, true)!!
            val catalog = CurrencyCatalog(listOf(zzy))
            // When a given currency shares a numeric code with an ISO one, lookup by number finds
            // the given currency, while the ISO one stays reachable by its alpha code.
            assertSame(zzy, catalog.findByNumericCode(208))
            assertSame(IsoCurrency.DKK, catalog.findByAlphaCode("DKK"))
            val count = IsoCurrency.values().size
            // The warning compares distinct numeric codes with entries: ZZY adds an entry but no
            // new numeric code, so N ISO codes give N against N + 1.
            assertTrue(log.lines.single(), log.lines.single().startsWith("5 Duplicate numeric currency codes in catalog: $count != ${count + 1}: CurrencyCatalog("))
        } finally {
            installClientContext(null)
        }
    }
}
