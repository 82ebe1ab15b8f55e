@file:JvmName("DomainUtil")
@file:JvmMultifileClass

package io.renbeza.client.domain

import android.icu.util.CurrencyAmount
import android.os.Build
import androidx.annotation.RequiresApi
import io.renbeza.client.meta.catalog.AmountAdjuster
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Returns an amount of the specified [minor] units.
 */
fun amountOf(minor: Long, currencyCode: Any): Amount =
    Amount(minor, Currencies.of(currencyCode))

/**
 * Returns an amount of the specified [major] units.
 *
 * @see Amount.of
 */
fun amountOf(
    major: BigDecimal,
    currencyCode: Any,
    roundingMode: RoundingMode
): Amount = Amount.of(major, currencyCode, roundingMode)

/**
 * Returns an amount of the specified [major] units.
 *
 * @see Amount.of
 */
fun amountOf(
    major: Double,
    currencyCode: Any,
    roundingMode: RoundingMode
): Amount = amountOf(BigDecimal(major.toString()), currencyCode, roundingMode)

/**
 * Appends the specified [digit] value to this amount.
 *
 * For example, if this amount is $12.34 (1234 minor units)
 * and a [digit] of 5 is appended,
 * this method will return $123.45 (12345 minor units).
 *
 * If the appended value cannot be represented, this amount is kept.
 *
 * If this amount is updated to be larger than the specified [maxValue]
 * then [maxValue] is used as the new amount.
 *
 * @see Amount.minor
 */
@JvmOverloads
fun Amount.appendDigit(digit: Int, maxValue: Long? = null): Amount {
    // Adds a digit by joining the decimal text, so 1234 and 5 give "12345" (12345 minor units),
    // and 0 and 5 give "05" (5).
    val appended = try {
        // Only the last digit of digit is used, so 17 appends 7. A negative digit leaves a minus
        // sign mid-string, which fails to parse.
        copy(minor = "$minor${digit % 10}".toLong())
    } catch (e: NumberFormatException) {
        // Text above Long.MAX_VALUE and unparseable text both throw NumberFormatException, and the
        // current amount is kept.
        this
    }
    // The cap is applied after the fallback, so a kept amount is also capped. A null maxValue caps
    // nothing.
    return appended.coerceAtMost(maxValue)
}

/**
 * Appends the specified [digit] number to this amount.
 *
 * For example, if this amount is $12.34 (1234 minor units)
 * and a [digit] of '9' is appended,
 * this method will return $123.49 (12349 minor units).
 *
 * If this amount is updated to be larger than the specified [maxValue]
 * then [maxValue] is used as the new amount.
 *
 * @see Char.digitToInt
 * @see Char.digitToIntOrNull
 * @see Amount.appendDigit
 */
@JvmOverloads
fun Amount.appendDigit(digit: Char, maxValue: Long? = null): Amount =
    appendDigit(digit.digitToInt(), maxValue)

/**
 * Returns this amount with the last digit removed.
 *
 * For example, if this amount is $12.34 (1234 minor units)
 * this method will return $1.23 (123 minor units).
 *
 * If this amount is updated to be smaller than [minValue]
 * then [minValue] is returned instead.
 *
 * @see Amount.minor
 */
@JvmOverloads
fun Amount.deleteDigit(minValue: Long? = null): Amount {
    // Zero and negative amounts are returned unchanged, without applying minValue.
    if (minor <= 0L) return this
    // A single digit leaves an empty string, which is read as 0: 7 becomes 0 and 1234 becomes 123.
    val truncated = "$minor".dropLast(1).ifBlank { "0" }.toLong()
    return copy(minor = truncated).coerceAtLeast(minValue)
}

/**
 * Returns the same amount but with the value coerced to be at least
 * the amount of the specified [minValue].
 */
fun Amount.coerceAtLeast(minValue: Amount?): Amount =
    AmountAdjuster.adjust(this, minValue).coerceAtLeast(minValue?.minor)

/**
 * Returns the same amount but with the value coerced to be at least
 * the specified [minValue] minor units.
 */
fun Amount.coerceAtLeast(minValue: Long?): Amount = when {
    // Only an amount strictly above minValue is kept. Otherwise the result is exactly minValue.
    minValue == null || minor > minValue -> this
    else -> copy(minor = minValue)
}

/**
 * Returns the same amount but with the value coerced to be at most
 * the amount of the specified [maxValue].
 */
fun Amount.coerceAtMost(maxValue: Amount?): Amount =
    AmountAdjuster.adjust(this, maxValue).coerceAtMost(maxValue?.minor)

/**
 * Returns the same amount but with the value coerced to be at most
 * the specified [maxValue] minor units.
 */
fun Amount.coerceAtMost(maxValue: Long?): Amount = when {
    // Only an amount strictly below maxValue is kept. Otherwise the result is exactly maxValue.
    maxValue == null || minor < maxValue -> this
    else -> copy(minor = maxValue)
}

/**
 * Returns the minor units of this amount.
 */
operator fun Amount.component1(): Long = minor

/**
 * Returns the currency of this amount.
 */
operator fun Amount.component2(): Currency = currency

/**
 * Returns the major units of this amount.
 */
operator fun Amount.component3(): BigDecimal = major

//
// ICU functionality below
//

/**
 * Returns the big decimal value of this ICU currency amount.
 */
internal fun CurrencyAmount.toBigDecimal(): BigDecimal =
    (number as? BigDecimal) ?: BigDecimal(number.toDouble().toString())

/**
 * Returns the currency amount corresponding to this amount.
 */
@RequiresApi(Build.VERSION_CODES.N)
internal fun Amount.toCurrencyAmount(): CurrencyAmount =
    CurrencyAmount(major, currency.toIcuCurrency())

/**
 * Returns the amount corresponding to this ICU currency amount.
 */
@JvmOverloads
@RequiresApi(Build.VERSION_CODES.N)
internal fun CurrencyAmount.toAmount(roundingMode: RoundingMode = RoundingMode.UNNECESSARY): Amount =
    amountOf(toBigDecimal(), currency, roundingMode)

/**
 * Returns the RenbeZa currency corresponding to this ICU currency.
 */
@RequiresApi(Build.VERSION_CODES.N)
internal fun android.icu.util.Currency.toCurrency() = Currencies.of(this)

/**
 * Returns the ICU currency corresponding to this RenbeZa currency.
 */
@RequiresApi(Build.VERSION_CODES.N)
internal fun Currency.toIcuCurrency(): android.icu.util.Currency =
    android.icu.util.Currency.getInstance(currencyCode)
