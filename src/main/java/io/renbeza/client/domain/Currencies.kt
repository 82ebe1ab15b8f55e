package io.renbeza.client.domain

import io.renbeza.client.meta.catalog.CurrencyRegistry
import java.util.Locale

/**
 * Lookup of currencies in the current currency catalog.
 */
object Currencies {
    
    /**
     * Return the currency for the input value, or the result of [fallback]
     * if no currency could be found.
     *
     * @param code the input from which to find the currency
     * @param fallback what to do in case no currency could be found
     * @return currency for the input
     */
    @JvmStatic
    fun get(
        code: Any,
        fallback: DefaultCurrency? = null
    ): Currency? =
        CurrencyRegistry.currencyByCode(code)
            ?: fallback?.invoke()
    
    /**
     * Return the currency for the input value, or [fallback] if no currency
     * could be found.
     *
     * @param code the input from which to find the currency
     * @param fallback the currency to use in case no currency could be found
     * @return currency for the input
     */
    @JvmStatic
    fun get(
        code: Any,
        fallback: Currency
    ): Currency? =
        get(code, { passThroughCurrency(fallback) })
    
    /**
     * Return the currency for the input value.
     *
     * @param code the input from which to find the currency
     * @return the currency for the provided value
     * @throws IllegalArgumentException if no currency for the [code] value found
     */
    @JvmStatic
    fun of(code: Any): Currency =
        of(code, { unknownCurrency(code) })
    
    /**
     * Return the currency for the input value, or [fallback] if no currency
     * could be found.
     *
     * @param code the input from which to find the currency
     * @param fallback the currency to use in case no currency could be found
     * @return currency for the input
     */
    @JvmStatic
    fun of(
        code: Any,
        fallback: Currency
    ): Currency =
        of(code, { fallbackCurrency(fallback) })
    
    /**
     * Return the currency for the input value, or the result of [fallback]
     * if no currency could be found.
     *
     * @param code the input from which to find the currency
     * @param fallback what to do in case no currency could be found
     * @return currency for the input
     * @throws IllegalArgumentException if no currency could be found
     */
    @JvmStatic
    fun of(
        code: Any,
        fallback: DefaultCurrency
    ): Currency =
        get(code, fallback)
            ?: throw IllegalArgumentException("!$code")
    
    /**
     * Return the currency for the specified numeric code.
     *
     * @param numeric the numeric code for which to return the currency
     * @return the currency for the provided numeric
     * @throws IllegalArgumentException if no currency for this numeric
     */
    @JvmStatic
    fun of(numeric: Int): Currency =
        get(numeric)
            ?: throw IllegalArgumentException("!$numeric")
    
    /**
     * Return the currency for the specified numeric code.
     *
     * @param numeric the numeric code for which to return the currency
     * @return currency for the numeric or null if not found
     */
    @JvmStatic
    fun get(numeric: Int): Currency? =
        CurrencyRegistry.currencyByNumeric(numeric)
    
    /**
     * Return the currency for the specified alpha code.
     *
     * @param alpha the alpha code
     * @return the currency for the alpha or null if not found
     */
    @JvmStatic
    fun get(alpha: String): Currency? =
        CurrencyRegistry.currencyByAlpha(alpha)
    
    /**
     * Return the currency for the specified alpha code.
     *
     * @param alpha the alpha code
     * @return the currency for the provided alpha
     * @throws IllegalArgumentException if no currency for this alpha
     */
    @JvmStatic
    fun of(alpha: String): Currency =
        get(alpha)
            ?: throw IllegalArgumentException("!$alpha")
    
    /**
     * Return the currency of the default locale.
     *
     * @return a default currency
     */
    @JvmStatic
    fun defaultCurrency(): Currency? =
        get(Locale.getDefault())
    
    /**
     * Return the currency of the default locale or a fallback.
     *
     * @param fallback the fallback to use if failed to find a default currency
     * @return a default currency
     */
    @JvmStatic
    fun defaultCurrency(fallback: Any): Currency =
        defaultCurrency() ?: of(fallback)
    
    /**
     * Return the provided [currency] unchanged; used as a fallback.
     *
     * @param currency the input currency
     * @return the output currency
     */
    @JvmStatic
    fun passThroughCurrency(currency: Currency): Currency =
        currency
    
    /**
     * Fail for an input that could not be resolved to a currency.
     *
     * @param code the input value that could not be resolved
     * @throws IllegalArgumentException always
     */
    @JvmStatic
    fun unknownCurrency(code: Any): Currency =
        throw IllegalArgumentException("!$code")
    
    /**
     * Return the provided [fallback] currency unchanged.
     *
     * @param fallback the fallback currency
     * @return the output currency
     */
    @JvmStatic
    fun fallbackCurrency(fallback: Currency): Currency =
        fallback
}
