package io.renbeza.client.domain

/**
 * A currency with its alpha code, numeric code and fraction digits.
 *
 * For static initializers check [Currencies].
 */
interface Currency {
    
    /**
     * The numeric code, for example _752_ for the Swedish krona.
     */
    val numericCode: Int
    
    /**
     * The alpha code, for example _USD_ for the US dollar.
     */
    val currencyCode: String
    
    /**
     * Flag to indicate that the currency is unknown.
     */
    val unknown: Boolean
    
    /**
     * The fraction digits indicates the number of decimal fractions in the
     * representing number. For example, the fraction digits of USD is 2 since
     * 1 USD = 100 minor units.
     */
    val fractionDigits: Int
    
    /**
     * Flag to indicate that the currency is active.
     */
    val active: Boolean
    
    /**
     * Check if the currency resolved from [code] has the same currency code as
     * this currency.
     *
     * @param code the object to match against the currency
     * @return true if the [code] value corresponds to this currency
     */
    fun matches(code: Any): Boolean =
        currencyCode == Currencies.get(code)?.currencyCode
    
    /**
     * Object equality.
     *
     * @param other the other object to compare
     * @return flag to indicate equality
     */
    override fun equals(other: Any?): Boolean
    
    /**
     * Object hash code.
     *
     * @return the hash code for this currency
     */
    override fun hashCode(): Int
    
    /**
     * Return a string representation.
     *
     * @return a string for this instance
     */
    override fun toString(): String
    
    /**
     * Return a string representation. The [verbose] argument is used to
     * specify that a longer string is desired.
     *
     * @param verbose set to true for a longer string representation
     * @return the string representation
     */
    fun toString(verbose: Boolean): String
}
