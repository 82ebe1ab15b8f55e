package io.renbeza.client.meta.coroutine

/**
 * Options a client proxy is created with; they handle the proxy's exceptions as its [Logger2].
 */
interface ClientOptions : Logger2
