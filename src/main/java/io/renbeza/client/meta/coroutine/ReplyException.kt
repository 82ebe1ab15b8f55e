package io.renbeza.client.meta.coroutine

/**
 * A call to the payment app failed, or its reply could not be used. [interceptor] is the [Interceptor] that was
 * current when a request failed, if any.
 */
class ReplyException @JvmOverloads constructor(
    message: String,
    val interceptor: Interceptor? = null,
    cause: Throwable? = null
) : RuntimeException(message, cause)
