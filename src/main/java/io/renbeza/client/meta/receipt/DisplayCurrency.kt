package io.renbeza.client.meta.receipt

/**
 * The currency a receipt layout displays amounts in, by its alpha [code].
 */
data class DisplayCurrency(val code: String)
