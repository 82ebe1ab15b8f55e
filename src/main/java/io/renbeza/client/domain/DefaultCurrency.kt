package io.renbeza.client.domain

/**
 * Function used to return a (default) currency.
 */
fun interface DefaultCurrency {
    
    /**
     * Invoked only when the catalog lookup finds nothing; may throw instead.
     */
    fun invoke(): Currency
}
