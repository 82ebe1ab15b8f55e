/*
 * Exercises the Amount value type, which holds a whole number of minor units with a currency code.
 * The tests cover arithmetic and comparison that refuse to mix currencies, conversion to and from
 * major units using each currency's fraction digits, locale-aware display, and keypad-style digit
 * entry. Results are compared by equality, or by identity where an operation must hand back the
 * receiver itself.
 */
package io.renbeza.client.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

class AmountTest {

    private val danish = Locale("da", "DK")
    /**
     * Amounts are given in minor units, so dkk(1250) is 12.50 kroner.
     */
    private fun dkk(minor: Long) = Amount(minor, "DKK")

    @Test
    fun arithmeticKeepsCurrencyAndRounds() {
        val amount = dkk(1250)
        assertEquals(BigDecimal("12.50"), amount.major)
        assertEquals(dkk(1300), amount + dkk(50))
        assertEquals(dkk(1200), amount - 50L)
        // Adding or subtracting a null Long returns the same instance, not an equal copy.
        assertSame(amount, amount + null as Long?)
        assertSame(amount, amount - null as Long?)
        assertEquals(dkk(1875), amount * 1.5)
        // 1250 / 3 is 416.67; the default rounding takes it to 417, while RoundingMode.DOWN gives
        // 416.
        assertEquals(dkk(417), amount / 3)
        assertEquals(dkk(416), amount.div(3, RoundingMode.DOWN))
        // Five percent of 1250 is 62.5; the default rounding gives 63, and HALF_EVEN gives the
        // even neighbour 62.
        assertEquals(dkk(63), amount.percent(5.0))
        assertEquals(dkk(62), amount.percent(5.0, RoundingMode.HALF_EVEN))
        assertEquals(dkk(-1250), amount.negated())
        val zero = dkk(0)
        // Negating zero returns the receiver itself.
        assertSame(zero, zero.negated())
        assertTrue(amount < dkk(1251))
        assertEquals(dkk(1250).hashCode(), amount.hashCode())
        assertNotEquals(Amount(1250, "EUR"), amount)
        assertThrows(ArithmeticException::class.java) { amount / 0 }
        // Minor-unit arithmetic is checked, so going past Long.MAX_VALUE throws instead of
        // wrapping.
        assertThrows(ArithmeticException::class.java) { Amount(Long.MAX_VALUE, "DKK") + 1L }
    }

    @Test
    fun majorUnitsFollowFractionDigitsAndRounding() {
        // EUR has two fraction digits, so 12.345 becomes 1234.5 minor units and HALF_UP yields
        // 1235. JPY has none, so 12.4 yields 12, and KWD has three, so 1234 minor units are 1.234.
        assertEquals(Amount(1235, "EUR"), Amount.of(12.345, "EUR", RoundingMode.HALF_UP))
        assertEquals(Amount(1234, "EUR"), amountOf(BigDecimal("12.345"), "EUR", RoundingMode.DOWN))
        assertEquals(Amount(12, "JPY"), amountOf(12.4, "JPY", RoundingMode.HALF_UP))
        assertEquals(BigDecimal("1.234"), Amount(1234, "KWD").major)
        // 1.005 euros needs a third fraction digit, so UNNECESSARY cannot round it to cents and
        // throws.
        assertThrows(ArithmeticException::class.java) { Amount.of(1.005, "EUR", RoundingMode.UNNECESSARY) }
    }

    @Test
    fun currenciesAreNotMixed() {
        val eur = Amount(100, "EUR")
        assertThrows(IllegalArgumentException::class.java) { dkk(100) + eur }
        assertThrows(IllegalArgumentException::class.java) { dkk(100) - eur }
        assertThrows(IllegalArgumentException::class.java) { dkk(100).compareTo(eur) }
        assertThrows(IllegalArgumentException::class.java) { dkk(100).coerceAtMost(eur) }
    }

    @Test
    fun forDisplayFollowsLocaleAndMode() {
        val amount = dkk(-123450)
        // -123450 minor units is -1234.50. The Danish format groups with a dot and uses a comma
        // for decimals, and the default mode appends the ISO code after a no-break space.
        assertEquals("-1.234,50", amount.forDisplay(danish, Amount.DISPLAY_CURRENCY_NONE))
        assertEquals("-1.234,50\u00a0DKK", amount.forDisplay(danish))
        assertEquals("-1.234,50\u00a0kr.", amount.forDisplay(danish, Amount.DISPLAY_CURRENCY_SYMBOL))
        assertEquals("-1,234.50", amount.forDisplay(Locale.US, Amount.DISPLAY_CURRENCY_NONE))
        // In the US locale the ISO code goes between the minus sign and the number.
        assertEquals("-DKK\u00a01,234.50", amount.forDisplay(Locale.US, Amount.DISPLAY_CURRENCY_ISO_CODE))
        assertEquals("$0.05", Amount(5, "USD").forDisplay(Country.UnitedStatesOfAmerica, Amount.DISPLAY_CURRENCY_SYMBOL))
        // JPY has no decimals, so 1000 prints as 1.000, where the dot is Danish grouping.
        assertEquals("1.000", Amount(1000, "JPY").forDisplay(Country.Denmark, Amount.DISPLAY_CURRENCY_NONE))
        // A mode value of 3 is refused.
        assertThrows(IllegalArgumentException::class.java) { amount.forDisplay(danish, 3) }
    }

    @Test
    fun keypadEntryAppendsDeletesAndCoerces() {
        // Appending shifts the amount left one decimal place: 1234 × 10 + 5 = 12345.
        assertEquals(dkk(12345), dkk(1234).appendDigit(5))
        assertEquals(dkk(5), dkk(0).appendDigit('5'))
        // Only the last digit of 17 is appended, giving 12347.
        assertEquals(dkk(12347), dkk(1234).appendDigit(17))
        // The second argument caps the result: 12345 exceeds 2000, so 2000 is returned.
        assertEquals(dkk(2000), dkk(1234).appendDigit(5, 2000))
        val full = dkk(Long.MAX_VALUE)
        // When appending would overflow, the same instance comes back unchanged.
        assertSame(full, full.appendDigit(1))
        assertThrows(IllegalArgumentException::class.java) { dkk(1).appendDigit('x') }
        // Deleting drops the last digit, 1234 / 10 = 123, and deleting from a single digit leaves
        // zero.
        assertEquals(dkk(123), dkk(1234).deleteDigit())
        assertEquals(dkk(0), dkk(7).deleteDigit())
        // The lower bound lifts the shortened 123 up to 200.
        assertEquals(dkk(200), dkk(1234).deleteDigit(200))
        // A negative amount comes back unchanged even with a bound given.
        assertEquals(dkk(-5), dkk(-5).deleteDigit(100))
        assertEquals(dkk(500), dkk(100).coerceAtLeast(dkk(500)))
        assertEquals(dkk(900), dkk(900).coerceAtLeast(500L))
        // Bounds compare signed values, so -600 is raised to -500.
        assertEquals(dkk(-500), dkk(-600).coerceAtLeast(-500L))
        assertEquals(dkk(500), dkk(900).coerceAtMost(dkk(500)))
        // A null bound leaves the amount as it is.
        assertEquals(dkk(900), dkk(900).coerceAtMost(null as Amount?))
    }
}
