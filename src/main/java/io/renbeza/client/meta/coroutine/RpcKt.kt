package io.renbeza.client.meta.coroutine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import io.renbeza.client.meta.codec.Affiliation
import io.renbeza.client.meta.codec.ConnectionProcess
import io.renbeza.client.meta.codec.Processes
import io.renbeza.client.meta.codec.ThreadLauncher
import io.renbeza.client.meta.log.Log
import io.renbeza.client.meta.log.LogEntry
import io.renbeza.client.meta.log.LogProvider
import java.lang.reflect.Proxy

/**
 * Creates a proxy implementation of the given [type] interface, backed by a [ProxySender] for the given
 * [process]. The proxy also implements [ExceptionHandler] and [SchemeResolver]. If [exceptionHandler] is unspecified an
 * empty [ExceptionHandler] implementation is used.
 *
 * @return a [type] implementation.
 * @throws IllegalArgumentException if [type] is not an interface.
 */
@JvmOverloads
fun <T : Any> Context.createProxyInstance(
    type: Class<T>,
    process: ConnectionProcess,
    logProvider: LogProvider? = null,
    permission: String? = null,
    exceptionHandler: ExceptionHandler? = null,
    connectionError: Any? = null
): T {

    // Java proxies can only implement interfaces, so a class is rejected before a sender is built.
    if (!type.isInterface) {
        throw IllegalArgumentException("!$type")
    }

    // if no exception handler is specified use an empty implementation as default
    val handler: ExceptionHandler = exceptionHandler ?: object : ExceptionHandler {}

    val sender = ProxySender(
        this, process, handler, connectionError, logProvider, type, permission
    )

    // The proxy exposes [type], [ExceptionHandler] and [SchemeResolver], so the one [sender] handles calls
    // for all three. It is defined in the class loader of [type].
    val proxy = Proxy.newProxyInstance(
        type.classLoader, arrayOf<Class<*>>(type, ExceptionHandler::class.java, SchemeResolver::class.java), sender
    )

    // [attach] hands back the proxy it was given, which implements [type], so the cast holds.
    @Suppress("UNCHECKED_CAST")
    return sender.attach(proxy) as T
}

/**
 * Same as [createProxyInstance], with the process resolved from the given [module] and [affiliation].
 */
@JvmOverloads
fun <T : Any> Context.createClientByModuleFull(
    type: Class<T>,
    module: String,
    affiliation: Affiliation,
    logProvider: LogProvider? = null,
    permission: String? = null,
    exceptionHandler: ExceptionHandler? = null,
    connectionError: Any? = null,
): T = createProxyInstance(
    type = type,
    process = Processes.resolve(this, module, affiliation),
    logProvider = logProvider,
    permission = permission,
    exceptionHandler = exceptionHandler,
    connectionError = connectionError
)

/**
 * The [ProxySender] behind the given proxy.
 *
 * @throws ReplyException if the receiver is neither a [ProxySender] nor a proxy backed by one.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Any.asSender(): ProxySender<T> {
    if (this is ProxySender<*>) return this as ProxySender<T>
    // otherwise look up the invocation handler of the proxy
    try {
        // Fails when the receiver is not a proxy or when its handler is not a [ProxySender]. Both
        // cases surface as [ReplyException].
        return Proxy.getInvocationHandler(this) as ProxySender<T>
    } catch (e: Throwable) {
        throw ReplyException("!sender: $this", cause = e)
    }
}

fun <R, S: Any> PairCallback<R, S>.wrapPairState(exceptionState: (ReplyException) -> S): PairCallback<R, S> {
    return PairStateWrapper<R, S>(this, exceptionState)
}

fun <R, S: Any> PairCallback<R, S>.replaceStateWith(value: S): PairCallback<R, S> {
    // The exception is ignored, and every failure maps to the same [value].
    return PairStateWrapper<R, S>(this) { value }
}

fun <S : Any> Chain<S>.wrapSingleState(exceptionState: (ReplyException) -> S): Chain<S> {
    return SingleStateWrapper<S>(this, exceptionState)
}

fun <S : Any> Chain<S>.replaceSingleStateWith(value: S): Chain<S> {
    // The exception is ignored, and every failure maps to the same [value].
    return SingleStateWrapper<S>(this) { value }
}

/**
 * Sends the given [bundle] to this [Messenger] with [replyTo] as the reply messenger. If this messenger or the
 * [bundle] is `null` no message is delivered and `null` is returned.
 */
@Throws(RemoteException::class)
fun Messenger?.sendBundleTo(bundle: Bundle?, replyTo: Messenger?): Messenger? {
    // Both the messenger and the bundle must be present, so an intent without extras sends
    // nothing.
    if (this != null && bundle != null) {
        val message = Message()
        // Copies an int from the bundle into arg2. A bundle without that key yields 0.
        message.arg2 = bundle.getInt("_${fallbackValue()}")
        message.data = bundle
        message.replyTo = replyTo
        this.send(message)
        return this
    }
    return null
}

@Throws(RemoteException::class)
fun Messenger?.sendBundleMessage(bundle: Bundle?, replyTo: Messenger? = null): Messenger? {
    return sendBundleTo(bundle, replyTo)
}

/**
 * Sends the extras of the given [intent] to this [Messenger]. Any failure is logged to [log] as a warning and
 * results in `null`.
 */
fun Messenger?.sendIntentSafely(intent: Intent, log: Log?): Messenger? {
    try {
        return sendBundleMessage(intent.extras)
    } catch (e: Throwable) {
        // Logs as a warning, the level this function promises.
        if (log != null && log.isLoggable(android.util.Log.WARN)) {
            var entry: Any? = null
            // A failure while formatting is swallowed, so logging never replaces the send failure
            // with a new exception.
            try {
                entry = log.formatError(
                    e,
                    "__7fe99a1de3bac74ca3a8557cd4ac84a9c9769162b8b0cdacd8ee30d037acb766__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                    intent,
                    this
                )
            } catch (ignored: Throwable) {
            }
            // A [LogEntry] is written as is. Any other formatted value is printed.
            if (entry is LogEntry) {
                log.write(log.defaultTag(), android.util.Log.WARN, entry)
            } else if (entry != null) {
                log.print(log.defaultTag(), android.util.Log.WARN, entry)
            }
        }
        // Any failure, including a [RemoteException] from the messenger, becomes null instead of
        // propagating.
        return null
    }
}

/**
 * Sends the extras of the given [intent] to this [Messenger]; see [sendIntentSafely].
 */
fun Messenger?.sendIntentMessage(intent: Intent, log: Log?): Messenger? {
    return sendIntentSafely(intent, log)
}

/**
 * Callback used when no callback is given; ignores the state.
 */
@Suppress("UNUSED_PARAMETER")
fun ignoreState(state: Any?) {
}

/**
 * Sends a request via the [ProxySender] behind this proxy. The [callback] is invoked with its timeout state if
 * the request times out after [timeout] milliseconds (16.5 seconds by default).
 *
 * @throws ReplyException if this is not a compatible proxy.
 */
@JvmOverloads
fun <T : Any, S: Any> T.sendWithRetryFull(
    messageType: Class<S>,
    callback: Chain<S>?,
    attempt: Int = 1,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    send: (T, Int) -> Any?
): Any? {
    val sender = asSender<T>()
    val sendTimeout = timeout ?: SHORT_TIMEOUT_MILLIS
    return sender.send(
        sendTimeout,
        attempt,
        send,
        callback ?: ::ignoreState
    ) { invocation: Invocation, handler: Chain<S> ->
        StateRequest(
            sender.context, invocation.copy(), handlerOrLooper, forTunnel, sender.log(), handler, messageType
        ).also {
            // The handler is the retry wrapper when called from a retry loop, so a timeout counts
            // as a failed attempt and may trigger a resend.
            it.onTimeout(sendTimeout) { handler.invoke(handler.timeoutState) }
        }
    }
}

/**
 * Sends a request via the [ProxySender] behind this proxy. The [callback] is invoked with no result and its
 * timeout state if the request times out after [timeout] milliseconds (31.5 seconds by default).
 *
 * @throws ReplyException if this is not a compatible proxy.
 */
@JvmOverloads
fun <T : Any, R, S> T.sendPairWithRetryFull(
    resultType: Class<R>,
    messageType: Class<S>,
    callback: PairCallback<R, S>,
    attempt: Int = 1,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    send: (T, Int) -> Any?
): Any? where S : Any {
    val sender = asSender<T>()
    val sendTimeout = timeout ?: LONG_TIMEOUT_MILLIS
    return sender.send(
        sendTimeout,
        attempt,
        send,
        callback
    ) { invocation: Invocation, handler: PairCallback<R, S> ->
        PairRequest(
            sender.context, invocation.copy(), handlerOrLooper, forTunnel, sender.log(), handler, resultType,
            messageType
        ).also {
            it.onTimeout(sendTimeout) { handler.invoke(null, handler.timeoutState) }
        }
    }
}

/**
 * Sends a request and resends it while [done] returns `false`, up to [attempts] times (1 to 10, 3 by default).
 * Between attempts it waits [delay] milliseconds (1000 by default) times half the next attempt number.
 */
@JvmOverloads
fun <T : Any, S: Any> T.retryStateLoop(
    messageType: Class<S>,
    callback: Chain<S>,
    done: (S, Int) -> Boolean,
    attempts: Int? = null,
    delay: Long? = null,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    send: (T, Int) -> Any?
) {
    // Clamps out-of-range counts, so 0 becomes 1 and 20 becomes 10. Null means 3.
    val maxAttempts = attempts?.coerceIn(1, 10) ?: 3
    var attempt = 1
    // [sendMessage] must capture [retrying] before it exists. It is always assigned before the
    // first send at the bottom of this function.
    lateinit var retrying: Chain<S>
    // Holds the return value of the latest send, which is only used in the retry log line.
    var response: Any? = null

    val sendMessage = {
        response = sendWithRetryFull(messageType, retrying, attempt, timeout, handlerOrLooper, forTunnel, send)
    }

    // With a single attempt there is nothing to retry, so [callback] is used directly without a
    // wrapper.
    retrying = if (maxAttempts == 1) {
        callback
    } else {
        object : Chain<S> {
            override val timeoutState: S = callback.timeoutState
            override val defaultState: S = callback.defaultState

            override fun invoke(state: S) {
                // Snapshot the attempt that produced this state before bumping it. [done] sees
                // that attempt number, while the bumped value is the one the resend and the log
                // use.
                val current = attempt
                // On the last attempt [done] is not consulted, and the state is passed on to
                // [callback] whatever it is.
                if (current != maxAttempts) {
                    attempt = current + 1
                    if (!done(state, current)) {
                        val sender = this@retryStateLoop.asSender<T>()
                        val log = sender.log()
                        // Attempt has already been bumped, so the wait is delay times half the
                        // next attempt number, using integer division. With the default 1000 ms,
                        // the waits before attempts 2, 3, 4 and 5 are 1000, 1000, 2000 and 2000
                        // ms. A negative delay is clamped to 0, which resends without waiting.
                        val wait = (delay?.coerceAtLeast(0L) ?: 1000L) * (attempt / 2)
                        val affiliation = sender.process().affiliation()

                        if (log != null && log.isLoggable(android.util.Log.DEBUG)) {
                            var entry: Any? = null
                            try {
                                entry = log.format(
                                    "__577c98dbb0d8e6d4ec27a1adfd64b7bc59558ce75c97cf14b988bdb28a0bbdcc__%s %d__5adfec86f9c35a4dec27bae42657e813__%d__b30fca7051051136e05bea751bcecb9c__%d__f5ae5c9c9f464afdd9420d5da50090b0__%s__bbce1c6344425eeba5da8c17d80778d1a811a6fc2b3035d4160cb86b6d903443__%s",
                                    "state", attempt, maxAttempts, wait, sender, response
                                )
                            } catch (ignored: Throwable) {
                            }
                            if (entry is LogEntry) {
                                // Tags the entry with the process affiliation when there is one,
                                // else with the log's default tag.
                                log.write(affiliation?.toString() ?: log.defaultTag(), android.util.Log.DEBUG, entry)
                            } else if (entry != null) {
                                log.print(affiliation?.toString() ?: log.defaultTag(), android.util.Log.DEBUG, entry)
                            }
                        }

                        // Runs on the looper derived from [handlerOrLooper] when one is given.
                        // Otherwise null is passed and [ThreadLauncher] picks the thread.
                        ThreadLauncher.schedule(
                            wait, log, handlerOrLooper?.let { ThreadLauncher.looperOf(it) }
                        ) { sendMessage() }
                        // Returning here keeps [callback] from seeing an intermediate state. Only
                        // the final or accepted state reaches it.
                        return
                    }
                }
                callback.invoke(state)
            }

            override fun toString() = "$callback ($attempt/$maxAttempts)"
        }
    }
    sendMessage()
}

/**
 * Sends a request and resends it while [done] returns `false`, up to [attempts] times (1 to 10, 3 by default).
 * Between attempts it waits [delay] milliseconds (1000 by default) times half the next attempt number.
 */
@JvmOverloads
fun <T : Any, R, S: Any> T.retryPairLoop(
    resultType: Class<R>,
    messageType: Class<S>,
    callback: PairCallback<R, S>,
    done: (R?, S, Int) -> Boolean,
    attempts: Int? = null,
    delay: Long? = null,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    send: (T, Int) -> Any?
) {
    val maxAttempts = attempts?.coerceIn(1, 10) ?: 3
    var attempt = 1
    lateinit var retrying: PairCallback<R, S>
    var response: Any? = null

    val sendDualMessage = {
        response = sendPairWithRetryFull(
            resultType, messageType, retrying, attempt, timeout, handlerOrLooper, forTunnel, send
        )
    }

    retrying = if (maxAttempts == 1) {
        callback
    } else {
        object : PairCallback<R, S> {
            override val timeoutState: S = callback.timeoutState
            override val defaultState: S = callback.defaultState

            override fun invoke(result: R?, state: S) {
                val current = attempt
                if (current != maxAttempts) {
                    attempt = current + 1
                    // [done] gets the result, which may be null, along with the state and the
                    // attempt that produced them.
                    if (!done(result, state, current)) {
                        val sender = this@retryPairLoop.asSender<T>()
                        val log = sender.log()
                        // Same backoff as the single-state loop. Waits are 1000, 1000, 2000 and
                        // 2000 ms for attempts 2 to 5 by default.
                        val wait = (delay?.coerceAtLeast(0L) ?: 1000L) * (attempt / 2)
                        val affiliation = sender.process().affiliation()

                        if (log != null && log.isLoggable(android.util.Log.DEBUG)) {
                            var entry: Any? = null
                            try {
                                entry = log.format(
                                    "__577c98dbb0d8e6d4ec27a1adfd64b7bc59558ce75c97cf14b988bdb28a0bbdcc__%s %d__5adfec86f9c35a4dec27bae42657e813__%d__b30fca7051051136e05bea751bcecb9c__%d__f5ae5c9c9f464afdd9420d5da50090b0__%s__bbce1c6344425eeba5da8c17d80778d1a811a6fc2b3035d4160cb86b6d903443__%s",
                                    "result", attempt, maxAttempts, wait, sender, response
                                )
                            } catch (ignored: Throwable) {
                            }
                            if (entry is LogEntry) {
                                log.write(affiliation?.toString() ?: log.defaultTag(), android.util.Log.DEBUG, entry)
                            } else if (entry != null) {
                                log.print(affiliation?.toString() ?: log.defaultTag(), android.util.Log.DEBUG, entry)
                            }
                        }

                        ThreadLauncher.schedule(
                            wait, log, handlerOrLooper?.let { ThreadLauncher.looperOf(it) }
                        ) { sendDualMessage() }
                        // Only the final or accepted result reaches [callback].
                        return
                    }
                }
                callback.invoke(result, state)
            }

            override fun toString(): String {
                return "$callback ($attempt/$maxAttempts)"
            }
        }
    }
    sendDualMessage()
}

/**
 * Reified so the state class can be passed on without the caller naming it.
 */
inline fun <T : Any, reified S : Any> T.retryStateTunnel(
    callback: Chain<S>,
    noinline done: (S, Int) -> Boolean,
    attempts: Int? = null,
    delay: Long? = null,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    noinline send: (T, Int) -> Any?
) = retryStateLoop(
    S::class.java,
    callback,
    done,
    attempts,
    delay,
    timeout,
    handlerOrLooper,
    forTunnel,
    send
)

inline fun <T: Any, reified R, reified S: Any> T.retryPairTunnel(
    callback: PairCallback<R, S>,
    noinline done: (R?, S, Int) -> Boolean,
    attempts: Int? = null,
    delay: Long? = null,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    noinline send: (T, Int) -> Any?
) = retryPairLoop(
    R::class.java,
    S::class.java,
    callback,
    done,
    attempts,
    delay,
    timeout,
    handlerOrLooper,
    forTunnel,
    send
)

/**
 * Always a single attempt. The attempt number passed on is the default of 1.
 */
inline fun <T : Any, reified S : Any> T.sendTunnel(
    callback: Chain<S>?,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    noinline send: (T, Int) -> Any?
): Any? = sendWithRetryFull(
    S::class.java,
    callback,
    timeout = timeout,
    handlerOrLooper = handlerOrLooper,
    forTunnel = forTunnel,
    send = send
)

inline fun <T : Any, reified R, reified S : Any> T.sendPairTunnel(
    callback: PairCallback<R, S>,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    noinline send: (T, Int) -> Any?
): Any? = sendPairWithRetryFull(
    R::class.java,
    S::class.java,
    callback,
    timeout = timeout,
    handlerOrLooper = handlerOrLooper,
    forTunnel = forTunnel,
    send = send
)
