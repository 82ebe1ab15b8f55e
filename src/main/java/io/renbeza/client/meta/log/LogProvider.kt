package io.renbeza.client.meta.log

/**
 * Gives the [Log] that calls to the payment app write to.
 */
fun interface LogProvider {

    /**
     * The log to write to, or `null` to write nothing.
     */
    fun log(): Log?
}
