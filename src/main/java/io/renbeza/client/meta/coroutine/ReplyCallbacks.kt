/*
 * Adapts plain reply listeners to `Chain` and `PairCallback`, and wraps proxy sends in single-shot
 * or retrying forms. The adapters use the `NoReply` sentinel as their timeout state, so a listener
 * gets `null` for a timeout and `ipcError` for a failed call. The retrying helpers add a check
 * that keeps a timeout, and in the pair form a missing result, from ever counting as done. The
 * send helpers only cast the target and forward to the retry functions. The single-shot forms pass
 * exactly one attempt.
 */
package io.renbeza.client.meta.coroutine

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * Receives the reply to a call as it came, or `null` when none came in time (see [withIpcError]).
 */
interface ReplyCallback {

    /**
     * Receives the [reply].
     */
    fun onReply(reply: Any?)
}

/**
 * Receives the result and the reply to a call as they came; the reply is `null` when none came in time (see
 * [withPairIpcError]).
 */
interface PairReplyCallback {

    /**
     * Receives the result, if any, as [request] and the state as [reply].
     */
    fun onReply(request: Any?, reply: Any?)
}

/**
 * The timeout state of the callbacks made by [withIpcError] and [withPairIpcError]: no state of theirs can be it.
 */
internal object NoReply {

    /**
     * Shows in logs and strings wherever a state would be printed.
     */
    override fun toString() = "no reply"
}

/**
 * A [Chain] that hands each state to [callback], a failed call as [ipcError], and a timeout as `null`, which no
 * state can be, so the callback tells a timeout from any reply.
 */
fun <S : Any> withIpcError(callback: ReplyCallback, ipcError: S): Chain<S> = object : Chain<S> {

    // The cast is unchecked because `S` is erased, so `NoReply` can serve as the timeout state for
    // any `S`. It is only ever compared by identity.
    @Suppress("UNCHECKED_CAST")
    override val timeoutState: S = NoReply as S

    override val defaultState: S = ipcError

    // For example, a timeout delivers `NoReply` and the listener receives `null`, while `ipcError`
    // and real states pass through unchanged.
    override fun invoke(state: S) = callback.onReply(if (state === NoReply) null else state)

    override fun toString() = callback.toString()
}

/**
 * A [PairCallback] that hands each result and state to [callback], a failed call as [ipcError] with no result, and a
 * timeout as a `null` state; see [withIpcError].
 */
fun <R, S : Any> withPairIpcError(callback: PairReplyCallback, ipcError: S): PairCallback<R, S> = object : PairCallback<R, S> {

    @Suppress("UNCHECKED_CAST")
    override val timeoutState: S = NoReply as S

    override val defaultState: S = ipcError

    // Same mapping as `withIpcError` for the state. The result is passed on as given, `null`
    // included.
    override fun invoke(result: R?, state: S) = callback.onReply(result, if (state === NoReply) null else state)

    override fun toString() = callback.toString()
}

/**
 * Sends one call made by [send] on the proxy [target]; the reply of [type] reaches [callback]. See
 * [sendWithRetryFull].
 */
@Suppress("UNCHECKED_CAST")
fun <T, S : Any> sendForReply(
    target: T,
    type: Class<S>,
    callback: Chain<S>,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    send: (T, Int) -> Any?
): Any? = (target as Any).sendWithRetryFull(type, callback, 1, timeout, handlerOrLooper, forTunnel) { t, n -> send(t as T, n) }

/**
 * Sends one call made by [send] on the proxy [target]; the reply of [resultType] and [type] reaches [callback]. See
 * [sendPairWithRetryFull].
 */
@Suppress("UNCHECKED_CAST")
fun <T, R, S : Any> sendForPairReply(
    target: T,
    resultType: Class<R>,
    type: Class<S>,
    callback: PairCallback<R, S>,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    send: (T, Int) -> Any?
): Any? = (target as Any).sendPairWithRetryFull(resultType, type, callback, 1, timeout, handlerOrLooper, forTunnel) { t, n ->
    send(t as T, n)
}

/**
 * Sends the call made by [send] on the proxy [target] again until [done] accepts a state of [type] or [attempts] are
 * used up; a timeout (see [withIpcError]) is never done. See [retryStateLoop].
 */
@Suppress("UNCHECKED_CAST")
fun <T, S : Any> sendUntilDone(
    target: T,
    type: Class<S>,
    callback: Chain<S>,
    done: (S, Int) -> Boolean,
    attempts: Int? = null,
    delay: Long? = null,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    send: (T, Int) -> Any?
) = (target as Any).retryStateLoop(
    type, callback, { state, attempt -> state !== NoReply && done(state, attempt) }, attempts, delay, timeout,
    handlerOrLooper, forTunnel
) { t, n -> send(t as T, n) }

/**
 * Sends the call made by [send] on the proxy [target] again until [done] accepts a result of [resultType] and a state
 * of [type] or [attempts] are used up; a timeout or a reply without result is never done. See [retryPairLoop].
 */
@Suppress("UNCHECKED_CAST")
fun <T, R : Any, S : Any> sendUntilPairDone(
    target: T,
    resultType: Class<R>,
    type: Class<S>,
    callback: PairCallback<R, S>,
    done: (R, S, Int) -> Boolean,
    attempts: Int? = null,
    delay: Long? = null,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    send: (T, Int) -> Any?
) = (target as Any).retryPairLoop(
    resultType, type, callback,
    { result, state, attempt -> result != null && state !== NoReply && done(result, state, attempt) },
    attempts, delay, timeout, handlerOrLooper, forTunnel
) { t, n -> send(t as T, n) }

/**
 * The app context that the proxy [target] sends from.
 *
 * @throws ReplyException if [target] is not a proxy made by [createProxyInstance].
 */
fun messageContextOf(target: Any?): MessageContext =
    MessageContext((target ?: throw ReplyException("!sender: null")).asSender<Any>().context)

/**
 * The app context calls are sent from.
 */
class MessageContext(private val context: Context) {

    /**
     * Whether this app's process is, at the time asked, not in the foreground.
     */
    val isBackgrounded: Boolean
        get() {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A process missing from `runningAppProcesses`, or a `null` list, counts as
            // backgrounded.
            val own = manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() } ?: return true
            // Larger importance values mean less important processes. So anything above
            // `IMPORTANCE_FOREGROUND`, for example `IMPORTANCE_VISIBLE`, counts as backgrounded.
            return own.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
}
