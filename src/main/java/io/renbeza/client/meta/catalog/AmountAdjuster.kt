/*
 * Implements the money operations behind Amount on whole minor units held as a Long. Every
 * operation on two amounts first passes through adjust, which rejects a currency mismatch and
 * otherwise returns the amount unchanged. Results are then built through copy, which reuses the
 * original instance when nothing changed. Scaling operations work in BigDecimal and round back to
 * whole minor units with the caller's RoundingMode. Sums and differences use exact Long
 * arithmetic, so overflow throws rather than wraps.
 */
package io.renbeza.client.meta.catalog

import android.icu.text.NumberFormat
import android.icu.util.ULocale
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Currency
import io.renbeza.client.domain.toIcuCurrency
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import java.util.Objects

/**
 * The arithmetic, comparison and display of [Amount]s. Amounts in different currencies are never
 * added, subtracted or compared: that fails with an [IllegalArgumentException].
 */
internal object AmountAdjuster {

    /**
     * Returns the amount in major units: the minor units with the currency's fraction digits.
     */
    fun majorUnits(amount: Amount): BigDecimal =
        BigDecimal.valueOf(amount.minor, amount.fractionDigits)

    /**
     * Returns true if [other] is an amount of the same minor units in the same currency.
     */
    fun isEqual(amount: Amount, other: Any?): Boolean =
        amount === other || (other is Amount && amount.minor == other.minor && amount.currency == other.currency)

    /**
     * Hashes the same two values that isEqual compares, minor units and currency, so equal amounts
     * give equal hash codes.
     */
    fun hashCodeOf(amount: Amount): Int =
        Objects.hash(amount.minor, amount.currency)

    /**
     * Returns an amount of [minor] units in [currency]; the same [amount] if it already is one.
     */
    fun copy(amount: Amount, minor: Long, currency: Currency): Amount =
        if (minor == amount.minor && currency == amount.currency) amount else Amount(minor, currency)

    /**
     * Compares the minor units of two amounts in the same currency.
     */
    fun compare(amount: Amount, other: Amount): Int =
        adjust(amount, other).minor.compareTo(other.minor)

    /**
     * The currency check in adjust runs before the addition; for example 250 plus 100 minor units
     * in the same currency gives 350.
     */
    fun plus(amount: Amount, other: Amount): Amount =
        plus(adjust(amount, other), other.minor)

    /**
     * Adds [minor] units; null adds nothing.
     *
     * @throws ArithmeticException if the sum overflows
     */
    fun plus(amount: Amount, minor: Long?): Amount =
        if (minor == null) amount else copy(amount, Math.addExact(amount.minor, minor), amount.currency)

    /**
     * Like plus, checks the currencies first; 250 minus 400 minor units gives -150, since nothing
     * here stops a negative result.
     */
    fun minus(amount: Amount, other: Amount): Amount =
        minus(adjust(amount, other), other.minor)

    /**
     * Subtracts [minor] units; null subtracts nothing.
     *
     * @throws ArithmeticException if the difference overflows
     */
    fun minus(amount: Amount, minor: Long?): Amount =
        if (minor == null) amount else copy(amount, Math.subtractExact(amount.minor, minor), amount.currency)

    /**
     * Multiplies the minor units by [multiplier], rounded to whole minor units with [roundingMode].
     */
    fun times(amount: Amount, multiplier: Double, roundingMode: RoundingMode): Amount =
        withMinor(amount, BigDecimal.valueOf(amount.minor).multiply(BigDecimal.valueOf(multiplier)), roundingMode)

    /**
     * Divides the minor units by [divisor], rounded to whole minor units with [roundingMode].
     *
     * @throws ArithmeticException if [divisor] is zero
     */
    fun div(amount: Amount, divisor: Double, roundingMode: RoundingMode): Amount =
        withMinor(amount, BigDecimal.valueOf(amount.minor).divide(BigDecimal.valueOf(divisor), 0, roundingMode), roundingMode)

    /**
     * Returns [percentage] percent of the amount, rounded to whole minor units with [roundingMode].
     */
    fun percent(amount: Amount, percentage: Double, roundingMode: RoundingMode): Amount =
        withMinor(amount, BigDecimal.valueOf(amount.minor).multiply(BigDecimal.valueOf(percentage)).movePointLeft(2), roundingMode)

    /**
     * Returns the amount of [major] units in [currency], rounded to the currency's fraction digits
     * with [roundingMode].
     *
     * @throws ArithmeticException if rounding is needed and [roundingMode] is
     *   [RoundingMode.UNNECESSARY], or the amount does not fit
     */
    fun of(major: BigDecimal, currency: Currency, roundingMode: RoundingMode): Amount =
        Amount(major.setScale(currency.fractionDigits, roundingMode).unscaledValue().longValueExact(), currency)

    /**
     * Returns [amount] to be set against [other], which must be in the same currency; a null
     * [other] always fits.
     *
     * @throws IllegalArgumentException if the currencies differ
     */
    fun adjust(amount: Amount, other: Amount?): Amount {
        // A null other passes, so callers may set an amount against an absent one without a check
        // of their own.
        require(other == null || other.currency == amount.currency) {
            "${amount.currency} != ${other?.currency}"
        }
        // The amount itself is returned unchanged; no conversion between currencies ever happens.
        return amount
    }

    /**
     * Formats the amount for [locale]: the number alone ([Amount.DISPLAY_CURRENCY_NONE]), with
     * the ISO code ([Amount.DISPLAY_CURRENCY_ISO_CODE]) or with the currency symbol
     * ([Amount.DISPLAY_CURRENCY_SYMBOL]), always with the currency's fraction digits.
     *
     * @throws IllegalArgumentException for any other [mode]
     */
    fun forDisplay(amount: Amount, locale: Locale, mode: Int): String {
        // Maps the display mode to an ICU number style; an unknown mode fails before any formatter
        // is made.
        val style = when (mode) {
            Amount.DISPLAY_CURRENCY_NONE -> NumberFormat.NUMBERSTYLE
            Amount.DISPLAY_CURRENCY_ISO_CODE -> NumberFormat.ISOCURRENCYSTYLE
            Amount.DISPLAY_CURRENCY_SYMBOL -> NumberFormat.CURRENCYSTYLE
            else -> throw IllegalArgumentException("!displayCurrency: $mode")
        }
        val format = NumberFormat.getInstance(ULocale.forLocale(locale), style)
        // Only the currency styles show a currency, so the plain number style is left without one.
        if (style != NumberFormat.NUMBERSTYLE) {
            format.currency = amount.currency.toIcuCurrency()
        }
        // Setting both the minimum and the maximum to the currency's digits pins the output: with
        // two digits, 12.5 shows as 12.50, and digits are never dropped or added.
        format.minimumFractionDigits = amount.fractionDigits
        format.maximumFractionDigits = amount.fractionDigits
        return format.format(amount.major)
    }

    /**
     * Rounds to scale 0 and demands an exact Long. For example, percent of 1999 minor units at
     * 15.0 gives 299.850, which HALF_UP rounds to 300; a result outside the Long range throws
     * ArithmeticException.
     */
    private fun withMinor(amount: Amount, minor: BigDecimal, roundingMode: RoundingMode): Amount =
        copy(amount, minor.setScale(0, roundingMode).longValueExact(), amount.currency)
}
