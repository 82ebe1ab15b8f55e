package io.renbeza.client.meta.coroutine

/**
 * Options a client proxy is created with; they handle the proxy's exceptions as its [ExceptionHandler].
 */
interface ClientOptions : ExceptionHandler
