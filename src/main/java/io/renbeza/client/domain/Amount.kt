package io.renbeza.client.domain

import io.renbeza.client.meta.catalog.AmountAdjuster
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * An amount holds the amount of money a certain currency where the inner long
 * value is the number of minor units from the [currency].
 *
 * @property minor the number of minor units for the currency
 * @property currency reference to the currency
 */
class Amount(
    val minor: Long,
    val currency: Currency,
) : Comparable<Amount> {
    
    /**
     * Construct an amount from the provided currency code and value.
     *
     * @param value the number of minor units for the currency
     * @param currencyCode the ISO 4217 alpha code
     */
    constructor(value: Long, currencyCode: String) : this(value, Currencies.of(currencyCode.trim()))
    
    /**
     * Construct an amount from the provided value and the currency of the
     * provided locale.
     *
     * @param value the number of minor units for the currency
     * @param locale the locale to resolve the currency from
     */
    constructor(value: Long, locale: Locale) : this(value, Currencies.of(locale))
    
    /**
     * The number of minor units for the currency, same as [minor].
     */
    val value: Long get() =
        minor
    
    /**
     * The length of the fraction, that is, the number of decimal places needed to
     * print the minor units in major currency units for this amount.
     */
    val fractionDigits: Int get() =
        currency.fractionDigits
    
    /**
     * The amount in major currency units, computed once on construction.
     */
    val major: BigDecimal =
        AmountAdjuster.majorUnits(this)
    
    /**
     * Check if this amount and the provided [other] instance are equal.
     *
     * @param other the object to compare with
     * @return true if equal
     */
    override fun equals(other: Any?): Boolean =
        AmountAdjuster.isEqual(this, other)
    
    /**
     * Return a hash code for this amount.
     *
     * @return the hash code
     */
    override fun hashCode(): Int =
        AmountAdjuster.hashCodeOf(this)
    
    /**
     * Return a short string representation of this amount.
     *
     * @return the short string representation
     */
    override fun toString(): String =
        toString(false)
    
    /**
     * Return a string representation of this amount.
     *
     * @param verbose use a verbose representation of this instance
     * @return the string representation
     */
    fun toString(verbose: Boolean): String =
        "$value ${currency.toString(verbose)}"
    
    /**
     * Invert the sign of this amount.
     *
     * @return an amount with inverted sign
     */
    fun negated(): Amount {
        // Zero has no sign to flip, so this same instance is returned instead of a new one.
        // Callers must therefore not expect negated() to always give a distinct object. Any other
        // value gives a new amount in the same currency: 250 minor units of a two-digit currency
        // become -250.
        return if (value == 0L) this else Amount(-value, currency)
    }
    
    /**
     * Generate an amount instance with the provided [minor] and [currency]. If
     * the value or the currency are omitted the ones from this amount are used.
     *
     * @param minor optional new value for the amount
     * @param currency optional new currency for the amount
     * @return a copy of this amount with new value or currency
     */
    @JvmOverloads
    fun copy(
        minor: Long = this.minor,
        currency: Currency = this.currency,
    ): Amount {
        // The defaults are this amount's own minor value and currency. So copy() with no arguments
        // asks for an identical amount, and copy(minor = 0) keeps the currency. With
        // @JvmOverloads, Java callers get copy(), copy(minor) and copy(minor, currency). Changing
        // only the currency is possible only through Kotlin named arguments. Construction goes
        // through [AmountAdjuster] rather than the primary constructor.
        return AmountAdjuster.copy(this, minor, currency)
    }
    
    /**
     * Compare this amount with another amount.
     *
     * @param other the amount to compare
     * @return negative value if less than, 0 if equal to or positive value if
     *   greater than
     */
    override fun compareTo(other: Amount): Int
        = AmountAdjuster.compare(this, other)
    
    /**
     * Add the values of this amount and the other provided amount.
     *
     * @param amount the other amount to add to this amount
     * @return the sum of this amount and the provided amount
     */
    operator fun plus(amount: Amount): Amount
        = AmountAdjuster.plus(this, amount)
    
    /**
     * Add the provided value to this amount.
     *
     * @param minor the value to add.
     * @return the resulting amount
     */
    operator fun plus(minor: Long?): Amount
        = AmountAdjuster.plus(this, minor)
    
    /**
     * Subtract the value of the other provided amount from this amount.
     *
     * @param amount the other amount to subtract from this amount
     * @return the difference of this amount and the provided amount
     */
    operator fun minus(amount: Amount): Amount
        = AmountAdjuster.minus(this, amount)
    
    /**
     * Subtract the provided value from this amount.
     *
     * @param minor the value to subtract.
     * @return the resulting amount
     */
    operator fun minus(minor: Long?): Amount
        = AmountAdjuster.minus(this, minor)
    
    /**
     * Multiply this amount with a factor, rounded with [RoundingMode.HALF_UP].
     *
     * @param multiplier the factor value
     * @return the resulting amount
     */
    operator fun times(multiplier: Number): Amount =
        times(multiplier, RoundingMode.HALF_UP)
    
    /**
     * Multiply this amount with a factor. The value is rounded in accordance
     * with the provided [roundingMode].
     *
     * @param multiplier the factor value
     * @param roundingMode how the rounding is to be made
     * @return the resulting amount
     */
    fun times(
        multiplier: Number,
        roundingMode: RoundingMode,
    ): Amount =
        AmountAdjuster.times(this, multiplier.toDouble(), roundingMode)
    
    /**
     * Divide this amount with a divisor, rounded with [RoundingMode.HALF_UP].
     *
     * @param divisor the divisor value
     * @return the resulting amount
     */
    operator fun div(divisor: Number): Amount =
        div(divisor, RoundingMode.HALF_UP)
    
    /**
     * Divide this amount with a divisor. The value is rounded in accordance
     * with the provided [roundingMode].
     *
     * @param divisor the divisor value
     * @param roundingMode how the rounding is to be made
     * @return the resulting amount
     */
    fun div(
        divisor: Number,
        roundingMode: RoundingMode,
    ): Amount =
        AmountAdjuster.div(this, divisor.toDouble(), roundingMode)
    
    /**
     * Calculate a percentage of this amount. The value is rounded in accordance
     * with the provided [roundingMode], that is defaults to
     * [RoundingMode.HALF_UP].
     *
     * @param percentage the percentage value
     * @param roundingMode how the rounding is to be made
     * @return the resulting amount
     */
    fun percent(
        percentage: Double,
        roundingMode: RoundingMode = RoundingMode.HALF_UP,
    ): Amount =
        AmountAdjuster.percent(this, percentage, roundingMode)
    
    /**
     * Format this amount for display.
     *
     * @param displayCountry the locale country to use for formatting
     * @param displayCurrency optional currency display format
     * @return formatted amount for display
     */
    @JvmOverloads
    fun forDisplay(
        displayCountry: Country,
        displayCurrency: Int = DISPLAY_CURRENCY_ISO_CODE,
    ): String =
        forDisplay(displayCountry.locale(), displayCurrency)
    
    /**
     * Format this amount for display.
     *
     * @param displayLocale the locale to use for formatting
     * @param displayCurrency optional currency display format
     * @return formatted amount for display
     */
    @JvmOverloads
    fun forDisplay(
        displayLocale: Locale,
        displayCurrency: Int = DISPLAY_CURRENCY_ISO_CODE,
    ): String =
        AmountAdjuster.forDisplay(this, displayLocale, displayCurrency)
    
    /**
     * Companion object for static initializers.
     */
    companion object {
        
        // These are the modes for the displayCurrency argument of forDisplay, passed unchanged to
        // [AmountAdjuster.forDisplay]. As const vals they are inlined into compiled callers, so
        // changing a number means recompiling every caller. An Int outside this set is not
        // rejected anywhere in this class.
        const val DISPLAY_CURRENCY_NONE = 0
        // Both forDisplay overloads default to this mode, so a call that omits displayCurrency
        // always gets it.
        const val DISPLAY_CURRENCY_ISO_CODE = 1
        // No default in this class uses this mode; it applies only when a caller passes it
        // explicitly.
        const val DISPLAY_CURRENCY_SYMBOL = 2
        
        /**
         * Construct an amount from an amount in major units. The currency can be
         * anything accepted by the [Currencies.of] function. The specified [roundingMode]
         * is used to adjust the amount value to fit into the number of fraction digits
         * of the currency.
         *
         * @param major the value in major currency units
         * @param currencyCode the currency or its derivative
         * @param roundingMode the rounding mode to use
         * @return the corresponding amount
         */
        @JvmStatic
        fun of(
            major: Double,
            currencyCode: Any,
            roundingMode: RoundingMode): Amount =
            of(BigDecimal("$major"), currencyCode, roundingMode)
        
        /**
         * Construct an amount from an amount in major units. The currency can be
         * anything accepted by the [Currencies.of] function. The specified [roundingMode]
         * is used to adjust the amount value to fit into the number of fraction digits
         * of the currency.
         *
         * @param major the value in major currency units
         * @param currencyCode the currency or its derivative
         * @param roundingMode the rounding mode to use
         * @return the corresponding amount
         */
        @JvmStatic
        fun of(
            major: BigDecimal,
            currencyCode: Any,
            roundingMode: RoundingMode): Amount =
            AmountAdjuster.of(major, Currencies.of(currencyCode), roundingMode)
    }
}
