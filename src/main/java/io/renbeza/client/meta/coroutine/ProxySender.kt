/*
 * Turns each call on a dynamic proxy into an `Invocation` sent to one process. Whether a call
 * waits for a reply depends on per-thread state. `send` installs a `Pending` (timeout, attempt,
 * callback, request factory) for the length of its block, so proxy calls inside the block become
 * `PendingRequest`s. Calls outside it go out with no reply awaited. `attach` must run before
 * `send`, because `send` passes the stored proxy to its block. Failures never escape a proxy call:
 * they reach the exception handler, and a waiting call's callback too.
 */
package io.renbeza.client.meta.coroutine

import android.content.Context
import android.content.pm.PackageManager
import io.renbeza.client.meta.codec.ConnectionProcess
import io.renbeza.client.meta.log.Log
import io.renbeza.client.meta.log.LogProvider
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * The [InvocationHandler] behind a proxy of [type] made by [createProxyInstance]: each call on the proxy becomes an
 * [Invocation] sent to [process]. Calls made inside [send] wait for their reply; other calls are sent without one.
 * Calls of [ExceptionHandler] go to [exceptionHandler], which also hears of calls that could not be sent; such calls return
 * [connectionError] where the method's return type allows it. With a [permission], calls are only sent while the
 * app holds it.
 */
class ProxySender<T>(
    val context: Context,
    private val process: ConnectionProcess,
    private val exceptionHandler: ExceptionHandler,
    private val connectionError: Any?,
    private val logProvider: LogProvider?,
    private val type: Class<T>,
    private val permission: String?
) : InvocationHandler {

    private class Pending(val timeout: Long, val attempt: Int, val handler: Any, val factory: (Invocation, Any) -> PendingRequest)

    /**
     * Kept per thread, so a `send` running on one thread does not make proxy calls on another
     * thread wait for replies.
     */
    private val pending = ThreadLocal<Pending?>()

    private var proxy: Any? = null

    /**
     * Ties this sender to the [proxy] it serves and returns the proxy.
     */
    fun attach(proxy: Any): Any {
        this.proxy = proxy
        return proxy
    }

    /**
     * The log of the [LogProvider], if any.
     */
    fun log(): Log? = logProvider?.log()

    /**
     * The process that calls are sent to.
     */
    fun process(): ConnectionProcess = process

    /**
     * Runs [send] with the proxy and [attempt]; each call it makes on the proxy is sent as a request that [factory]
     * builds for [callback] and waits up to [timeout] milliseconds for the reply. A [callback] that is a plain
     * function of the state (as [ignoreState]) is called with the state of a [Chain] that has no states of its own.
     *
     * @return what [send] returns.
     */
    fun <H> send(timeout: Long, attempt: Int, send: (T, Int) -> Any?, callback: Any, factory: (Invocation, H) -> PendingRequest): Any? {
        // A plain function is wrapped in `FunctionChain`, so requests only ever see a `Chain` or a
        // `PairCallback`. Any other callback type is rejected before anything is sent.
        @Suppress("UNCHECKED_CAST")
        val handler = when (callback) {
            is Chain<*>, is PairCallback<*, *> -> callback
            is Function1<*, *> -> FunctionChain(callback as (Any?) -> Unit)
            else -> throw IllegalArgumentException("!callback: $callback")
        }
        // The previous `Pending` is saved and restored in `finally`. Nested sends on one thread
        // each get their own settings, and a throwing block leaves no stale `Pending` behind.
        val previous = pending.get()
        @Suppress("UNCHECKED_CAST")
        pending.set(Pending(timeout, attempt, handler, factory as (Invocation, Any) -> PendingRequest))
        try {
            @Suppress("UNCHECKED_CAST")
            return send(proxy as T, attempt)
        } finally {
            pending.set(previous)
        }
    }

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        val arguments = args ?: emptyArray()
        return when (method.declaringClass) {
            // `equals`, `hashCode` and `toString` are answered locally, by identity, and are never
            // sent.
            Any::class.java -> when (method.name) {
                "equals" -> proxy === arguments[0]
                "hashCode" -> System.identityHashCode(proxy)
                else -> "${type.simpleName}@$process"
            }
            // Calls of `ExceptionHandler` methods on the proxy reach the given handler by
            // reflection, not the other process.
            ExceptionHandler::class.java -> method.invoke(exceptionHandler, *arguments)
            else -> call(method, arguments)
        }
    }

    private fun call(method: Method, args: Array<out Any?>): Any? {
        val pending = pending.get()
        // Outside `send`, a call is attempt 1 with timeout 0, which means no reply is awaited.
        val invocation = Invocation(process, type.name, method.name, args.toList(), pending?.attempt ?: 1, pending?.timeout ?: 0)
        try {
            // The permission is checked on every call. A denial throws into the `catch` below and
            // is reported like a send failure.
            if (permission != null && context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                throw ReplyException("!permission: $permission")
            }
            val sent = if (pending != null) {
                pending.factory(invocation, pending.handler).start()
            } else {
                context.sendToProcess(process, false, invocation.toBundle(), null) { exceptionHandler.onException(method, it) }
            }
            // On success the call returns the zero value of its return type. The real answer, if
            // any, arrives later through the callback.
            if (sent) return defaultOf(method.returnType)
            // A plain call's failure has reached the exception handler through sendToProcess already.
            if (pending != null) exceptionHandler.onException(method, ReplyException("!bind: $invocation"))
        } catch (e: Throwable) {
            exceptionHandler.onException(method, e)
            // A waiting call also tells its callback, which receives the same failure the
            // exception handler saw, wrapped as a `ReplyException` when needed.
            if (pending != null) {
                when (val handler = pending.handler) {
                    is Chain<*> -> handler.onError(e as? ReplyException ?: ReplyException("!send: $invocation", cause = e))
                    is PairCallback<*, *> -> handler.onError(e as? ReplyException ?: ReplyException("!send: $invocation", cause = e))
                }
            }
        }
        val returnType = method.returnType
        // Both the declared class and its boxed form are checked. For example, a `connectionError`
        // of `Integer -1` is returned for a method declared to return `int`.
        return if (connectionError != null && (returnType.isInstance(connectionError) || returnType.kotlin.javaObjectType.isInstance(connectionError))) {
            connectionError
        } else {
            defaultOf(returnType)
        }
    }

    /**
     * A primitive return type needs a non-null value, since a proxy that returns `null` for one
     * makes the caller throw. Object types get `null`.
     */
    private fun defaultOf(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        java.lang.Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Double.TYPE -> 0.0
        java.lang.Float.TYPE -> 0f
        java.lang.Short.TYPE -> 0.toShort()
        java.lang.Byte.TYPE -> 0.toByte()
        java.lang.Character.TYPE -> '\u0000'
        else -> null
    }

    override fun toString() = "${type.simpleName}@$process"

    /**
     * A [Chain] for a plain [function] of the state; it has no states of its own, so a timeout or failure reaches the
     * function as `null`.
     */
    private class FunctionChain(private val function: (Any?) -> Unit) : Chain<Any?> {
        override val timeoutState: Any? = null
        override val defaultState: Any? = null
        override fun invoke(state: Any?) = function(state)
        override fun toString() = function.toString()
    }
}
