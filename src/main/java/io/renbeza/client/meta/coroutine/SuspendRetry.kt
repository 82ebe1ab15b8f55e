package io.renbeza.client.meta.coroutine

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Suspends the coroutine and invokes the [send] callback until a reply of type [S] is received. That reply is the
 * resume value of the coroutine.
 *
 * If [done] is provided, it decides for each reply whether the coroutine resumes.
 *
 * [ipcError] is used for IPC failures, [timeoutError] for timeouts and [backgroundedError], which defaults to
 * [ipcError], when the context of the message is backgrounded.
 */
suspend inline fun <T, reified S : Any> T.sendAndAwait(
    noinline done: ((S, Int) -> Boolean)? = null,
    attempts: Int? = null,
    delay: Long? = null,
    ipcError: S,
    timeoutError: S,
    backgroundedError: S = ipcError,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    noinline send: (T, Int) -> Any?
): S = suspendCancellableCoroutine<S> { continuation ->
    val context = messageContextOf(this)
    // Resumes with the reply if it is an S, else with the matching error
    val callback = object : ReplyCallback {
        override fun onReply(reply: Any?) {
            // Guards against a second resume, which throws once the continuation has already
            // completed; late replies after a resume or cancellation are dropped.
            if (continuation.isActive) {
                continuation.resume(
                    when {
                        // The reified S makes this runtime type check possible. Any other reply,
                        // including null, is treated as a failure.
                        reply is S -> reply
                        // Checked before the timeout case, so a backgrounded context reports
                        // backgroundedError even when the reply simply did not arrive.
                        context.isBackgrounded -> backgroundedError
                        else -> timeoutError
                    }
                )
            }
        }
    }
    // Only this path takes done, attempts and delay; the single-reply path below gets just the
    // timeout.
    if (done != null) {
        sendUntilDone(
            this, S::class.java, withIpcError(callback, ipcError), done, attempts, delay, timeout,
            handlerOrLooper, forTunnel, send
        )
    } else {
        sendForReply(
            this, S::class.java, withIpcError(callback, ipcError),
            timeout = timeout, handlerOrLooper = handlerOrLooper, forTunnel = forTunnel, send = send
        )
    }
}

/**
 * Suspends the coroutine and invokes the [send] callback until a pair of [R] and [S] is received. That pair is the
 * resume value of the coroutine.
 *
 * If [done] is provided, it decides for each reply whether the coroutine resumes.
 *
 * [ipcError] is used for IPC failures, [timeoutError] for timeouts and [backgroundedError], which defaults to
 * [ipcError], when the context of the message is backgrounded.
 */
suspend inline fun <T, reified R : Any, reified S : Any> T.sendAndAwaitPair(
    noinline done: ((R, S, Int) -> Boolean)? = null,
    attempts: Int? = null,
    delay: Long? = null,
    ipcError: S,
    timeoutError: S,
    backgroundedError: S = ipcError,
    timeout: Long? = null,
    handlerOrLooper: Any? = null,
    forTunnel: Boolean = false,
    noinline send: (T, Int) -> Any?
): Pair<R?, S> = suspendCancellableCoroutine<Pair<R?, S>> { continuation ->
    val context = messageContextOf(this)
    // Resumes with the pair if the reply is an S, else with the matching error
    val callback = object : PairReplyCallback {
        override fun onReply(request: Any?, reply: Any?) {
            if (continuation.isActive) {
                continuation.resume(
                    when {
                        // A request that is not an R becomes null, but the coroutine still resumes
                        // with the S reply.
                        reply is S -> (request as? R) to reply
                        // On failure the request half is always null.
                        context.isBackgrounded -> null to backgroundedError
                        else -> null to timeoutError
                    }
                )
            }
        }
    }
    if (done != null) {
        sendUntilPairDone(
            this, R::class.java, S::class.java, withPairIpcError(callback, ipcError), done, attempts, delay,
            timeout, handlerOrLooper, forTunnel, send
        )
    } else {
        sendForPairReply(
            this, R::class.java, S::class.java, withPairIpcError(callback, ipcError),
            timeout = timeout, handlerOrLooper = handlerOrLooper, forTunnel = forTunnel, send = send
        )
    }
}
