package io.renbeza.client.meta.coroutine

import java.lang.reflect.Method

/**
 * Handles the exceptions of a client proxy (see [createProxyInstance]); the proxy implements it too and hands its
 * calls on. The default ignores them.
 */
interface ExceptionHandler {

    /**
     * Called when a call of [method] on the proxy could not be sent, with the [error] that stopped it.
     */
    fun onException(method: Method, error: Throwable) = Unit
}
