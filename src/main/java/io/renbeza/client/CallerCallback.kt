package io.renbeza.client

/**
 * Receives the outcome of a request in one call: the value, or the failure.
 *
 * @param T the type of the value
 */
fun interface CallerCallback<T> {

    /**
     * Called with the outcome of a request.
     *
     * @param value the value, or null on failure
     * @param failure the failure, or null on success
     */
    operator fun invoke(value: T?, failure: Failure?)
}
