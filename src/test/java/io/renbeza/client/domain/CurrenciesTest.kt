/*
 * Checks that Currencies resolves one IsoCurrency constant from codes, numbers, locales, countries
 * and platform currency objects, and what lookups do when nothing matches. get returns null or a
 * given fallback, while of throws unless a fallback is supplied. The tests also cover matching,
 * display names and symbols of single currencies.
 */
package io.renbeza.client.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale

class CurrenciesTest {

    @Test
    fun looksUpByEveryKindOfCode() {
        // Alphabetic codes are trimmed and matched regardless of case. Numeric ISO codes work as
        // an Int, as a digit string or as a Long.
        assertSame(IsoCurrency.DKK, Currencies.of(" dkk "))
        assertSame(IsoCurrency.EUR, Currencies.of(978))
        assertSame(IsoCurrency.EUR, Currencies.of("978" as Any))
        assertSame(IsoCurrency.SEK, Currencies.of(752L as Any))
        assertSame(IsoCurrency.DKK, Currencies.of(Locale("da", "DK")))
        assertSame(IsoCurrency.USD, Currencies.of(Country.UnitedStatesOfAmerica))
        assertSame(IsoCurrency.JPY, Currencies.of(java.util.Currency.getInstance("JPY")))
        assertSame(IsoCurrency.GBP, Currencies.of(android.icu.util.Currency.getInstance("GBP")))
        assertSame(IsoCurrency.NOK, Currencies.of(IsoCurrency.NOK as Any))
        assertSame(IsoCurrency.CHF, Amount(1, "CHF").currency)
    }

    @Test
    fun fallsBackOrFails() {
        // get gives null for an unknown code or number, for a locale with no country, and for a
        // country code that is not a currency code.
        assertNull(Currencies.get("XYZ"))
        assertNull(Currencies.get(1))
        assertNull(Currencies.get(Locale.ROOT as Any))
        assertNull(Currencies.get("DK"))
        assertSame(IsoCurrency.EUR, Currencies.get("XYZ", IsoCurrency.EUR))
        assertSame(IsoCurrency.EUR, Currencies.of("XYZ" as Any, IsoCurrency.EUR))
        assertSame(IsoCurrency.DKK, Currencies.of("DKK" as Any, IsoCurrency.EUR))
        // The fallback may also be supplied as a DefaultCurrency function.
        assertSame(IsoCurrency.USD, Currencies.of(0 as Any, DefaultCurrency { IsoCurrency.USD }))
        val locale = Locale.getDefault()
        // The JVM default locale is global, so finally restores it to keep other tests unaffected.
        try {
            Locale.setDefault(Locale("da", "DK"))
            // defaultCurrency takes the default locale's currency first and falls back to the
            // given code only when the locale yields none, as Locale.ROOT does.
            assertSame(IsoCurrency.DKK, Currencies.defaultCurrency("SEK"))
            Locale.setDefault(Locale.ROOT)
            assertSame(IsoCurrency.SEK, Currencies.defaultCurrency("SEK"))
        } finally {
            Locale.setDefault(locale)
        }
        val failure = assertThrows(IllegalArgumentException::class.java) { Currencies.of("XYZ") }
        // The failure message is the rejected code prefixed with an exclamation mark.
        assertEquals("!XYZ", failure.message)
        assertThrows(IllegalArgumentException::class.java) { Currencies.of(1) }
        assertThrows(IllegalArgumentException::class.java) { Currencies.of(Any()) }
        assertThrows(IllegalArgumentException::class.java) { Amount(1, "EURO") }
    }

    @Test
    fun matchesNamesAndSymbols() {
        // matches accepts the currency's numeric code and its country, and rejects another
        // currency's code or plain text.
        assertTrue(IsoCurrency.DKK.matches("208"))
        assertTrue(IsoCurrency.DKK.matches(Country.Denmark))
        assertFalse(IsoCurrency.DKK.matches("EUR"))
        assertFalse(IsoCurrency.DKK.matches("nothing"))
        assertEquals("Danish Krone", IsoCurrency.DKK.displayName(Locale.ENGLISH))
        assertEquals("kr.", IsoCurrency.DKK.symbol(Locale("da", "DK")))
        assertEquals("$", IsoCurrency.USD.symbol(Locale.US))
        // displayName is an extension on a nullable Currency and gives null for null.
        assertNull((null as Currency?).displayName(Locale.ENGLISH))
        // A currency built through the bundle package with an unknown code has no display name
        // either.
        assertNull(io.renbeza.client.meta.bundle.currency("QQQ", 1, 2, true).displayName(Locale.ENGLISH))
    }
}
