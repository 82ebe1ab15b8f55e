@file:JvmName("DomainUtil")
@file:JvmMultifileClass

package io.renbeza.client.domain

import java.util.Locale
import java.util.Currency as JCurrency

/**
 * Returns the currency code of this currency.
 */
operator fun Currency.component1() = currencyCode

/**
 * Returns the numeric code of this currency.
 */
operator fun Currency.component2() = numericCode

/**
 * Returns the fraction digits of this currency.
 */
operator fun Currency.component3() = fractionDigits

/**
 * Returns whether this currency is active.
 */
operator fun Currency.component4() = active

/**
 * Returns whether this currency is unknown.
 */
operator fun Currency.component5() = unknown

/**
 * Returns the display name of this currency using the language in the specified [locale], if possible.
 */
fun Currency?.displayName(locale: Locale): String? = try {
    // A null receiver gives null without calling the JDK lookup.
    this?.let { JCurrency.getInstance(it.currencyCode).getDisplayName(locale) }
} catch (e: Throwable) {
    // Codes unknown to java.util.Currency throw IllegalArgumentException. This and any other
    // failure yield null, the same as a null receiver.
    null
}

/**
 * Returns the symbol for this currency to be used for the specified [locale].
 */
fun Currency?.symbol(locale: Locale): String? = try {
    // Uses the same lookup and failure handling as displayName.
    this?.let { JCurrency.getInstance(it.currencyCode).getSymbol(locale) }
} catch (e: Throwable) {
    null
}
