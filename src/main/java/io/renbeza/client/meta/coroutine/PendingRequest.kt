/*
 * Tracks one sent call until a single outcome ends it: a reply message, a timeout, or a send
 * failure. All three run on the same looper and pass through `finish`. Its flag lets the first
 * outcome win and cancels the pending timeout, so a subclass sees `onReply` or `onFailure` at most
 * once. `StateRequest` and `PairRequest` read the reply through `stateOf` and hand it to a `Chain`
 * or `PairCallback`. A reply of the wrong type goes to `onError`.
 */
package io.renbeza.client.meta.coroutine

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import io.renbeza.client.meta.codec.ThreadLauncher
import io.renbeza.client.meta.log.Log
import io.renbeza.client.meta.log.LogEntry

/**
 * A call sent to the payment app that waits for its reply. The reply, a timeout or a failure, whichever comes first,
 * ends it; they are handled on the looper of [handlerOrLooper], or of the calling thread, or else the main looper.
 * With [forTunnel] the payment app's service is started if it is not running.
 */
abstract class PendingRequest(
    private val context: Context,
    private val invocation: Invocation,
    handlerOrLooper: Any?,
    private val forTunnel: Boolean,
    private val log: Log?
) {

    /**
     * A `Handler` on the looper of `handlerOrLooper`, else the caller's looper, else the main
     * looper. Replies, timeouts and failures are all posted to it.
     */
    private val looper = Handler(
        handlerOrLooper?.let { ThreadLauncher.looperOf(it) } ?: Looper.myLooper() ?: Looper.getMainLooper()
    )

    /**
     * Set by the first outcome; later outcomes are dropped. `finish` is only reached from
     * callbacks that run on `looper`.
     */
    private var finished = false

    private var timeout: Runnable? = null

    /**
     * The reply handler runs on the same looper as the timeout and failure posts, so they cannot
     * run at the same time.
     */
    private val replyTo = Messenger(Handler(looper.looper) { message ->
        val data = message.data
        finish {
            // A reply that carries `ERROR` is a failure, even if it also carries a state.
            val error = data.getString(Invocation.ERROR)
            if (error != null) onFailure(ReplyException(error)) else onReply(data)
        }
        true
    })

    /**
     * Runs [action] if no reply has come within [millis] milliseconds.
     */
    fun onTimeout(millis: Long, action: () -> Unit) {
        val runnable = Runnable { finish(action) }
        // Only the latest runnable is kept for cancellation. Whichever timeout fires, it still
        // goes through `finish`.
        timeout = runnable
        looper.postDelayed(runnable, millis)
    }

    /**
     * Sends the call.
     *
     * @return `false` if the payment app's service could not be bound; the failure is then handled as any other.
     */
    fun start(): Boolean = context.sendToProcess(invocation.process, forTunnel, invocation.toBundle(), replyTo) { e ->
        if (log != null && log.isLoggable(android.util.Log.WARN)) {
            (log.formatError(e, "send failed: %s", invocation) as? LogEntry)?.let { log.write(log.defaultTag(), android.util.Log.WARN, it) }
        }
        // The failure is posted to the looper, not handled here, because `sendToProcess` may call
        // this from the caller's thread or from the connection callback. An error that is not a
        // `ReplyException` is wrapped, with the invocation in its message.
        looper.post { finish { onFailure(e as? ReplyException ?: ReplyException("!send: $invocation", cause = e)) } }
    }

    /**
     * Handles the reply [data].
     */
    protected abstract fun onReply(data: Bundle)

    /**
     * Handles a failed call or a reply that reports an error.
     */
    protected abstract fun onFailure(error: ReplyException)

    /**
     * Runs `action` only for the first outcome and removes the pending timeout. For example, a
     * reply at 200 ms cancels a 5000 ms timeout, so the timeout action never runs.
     */
    private fun finish(action: () -> Unit) {
        if (!finished) {
            finished = true
            timeout?.let { looper.removeCallbacks(it) }
            action()
        }
    }

    /**
     * The reply's state, if it is a [messageType].
     *
     * @throws ReplyException if it is not.
     */
    protected fun <S> stateOf(data: Bundle, messageType: Class<S>): S {
        @Suppress("DEPRECATION")
        val state = data.get(Invocation.STATE)
        // `isInstance` rejects a missing or null state as well as a wrong type, for example a
        // `String` state when `messageType` is `Integer`.
        if (!messageType.isInstance(state)) throw ReplyException("!state: $state ($invocation)")
        return messageType.cast(state)
    }

    override fun toString() = invocation.toString()
}

/**
 * A [PendingRequest] whose reply is one state of [messageType], given to [handler].
 */
class StateRequest<S : Any>(
    context: Context,
    invocation: Invocation,
    handlerOrLooper: Any?,
    forTunnel: Boolean,
    log: Log?,
    private val handler: Chain<S>,
    private val messageType: Class<S>
) : PendingRequest(context, invocation, handlerOrLooper, forTunnel, log) {

    /**
     * A state of the wrong type reaches the chain's `onError`, never `invoke`.
     */
    override fun onReply(data: Bundle) {
        val state = try {
            stateOf(data, messageType)
        } catch (e: ReplyException) {
            return handler.onError(e)
        }
        handler.invoke(state)
    }

    override fun onFailure(error: ReplyException) = handler.onError(error)
}

/**
 * A [PendingRequest] whose reply is a result of [resultType], which may be absent, and a state of [messageType],
 * given to [handler].
 */
class PairRequest<R, S : Any>(
    context: Context,
    invocation: Invocation,
    handlerOrLooper: Any?,
    forTunnel: Boolean,
    log: Log?,
    private val handler: PairCallback<R, S>,
    private val resultType: Class<R>,
    private val messageType: Class<S>
) : PendingRequest(context, invocation, handlerOrLooper, forTunnel, log) {

    override fun onReply(data: Bundle) {
        val state = try {
            stateOf(data, messageType)
        } catch (e: ReplyException) {
            return handler.onError(e)
        }
        @Suppress("DEPRECATION")
        val result = data.get(Invocation.RESULT)
        // A missing or mistyped result is passed as `null`, while the state is still required. So
        // a reply that carries only a state still succeeds.
        handler.invoke(if (resultType.isInstance(result)) resultType.cast(result) else null, state)
    }

    override fun onFailure(error: ReplyException) = handler.onError(error)
}
