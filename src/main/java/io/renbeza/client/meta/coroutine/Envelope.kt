/*
 * Turns the outcome of a request into a reply bundle and sends it to a messenger or, by binding,
 * to the service of a process. `deliver` fills the bundle on the caller's thread, then posts the
 * send to `handler` or runs it inline. A throw from the send, and any failure that `sendToProcess`
 * reports, ends in `failed`, which only writes a warning when a logger accepts that level.
 */
package io.renbeza.client.meta.coroutine

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Messenger
import io.renbeza.client.meta.codec.TargetProcess
import io.renbeza.client.meta.log.Log
import io.renbeza.client.meta.log.LogEntry

/**
 * Carries the outcome of a request, a state of type [S] or a failure, back to the payment app: to a given
 * [Messenger], or else to the service of [process] (started if need be when [autoCreate]). It is sent on [handler],
 * or on the calling thread when that is `null`; a failure to send is written to [logger].
 */
class Envelope<S>(
    private val context: Context,
    private val process: TargetProcess,
    private val handler: Handler?,
    private val autoCreate: Boolean = true,
    private val logger: Log? = null
) {

    /**
     * Sends [value] to [target], or to [process] when [target] is `null`. A [ReplyException] is sent as its message
     * under [Invocation.ERROR], anything else under [Invocation.STATE].
     */
    fun deliver(target: Messenger?, value: Any?) {
        val bundle = Bundle()
        // The bundle is filled before anything is posted. A value that `putValue` cannot hold
        // therefore throws `IllegalArgumentException` to the caller of `deliver`, not inside the
        // runnable.
        if (value is ReplyException) bundle.putString(Invocation.ERROR, value.message) else bundle.putValue(Invocation.STATE, value)
        val run = Runnable {
            try {
                if (target != null) target.sendBundleTo(bundle, null) else context.sendToProcess(process, autoCreate, bundle, null, ::failed)
            } catch (e: Throwable) {
                failed(e)
            }
        }
        if (handler != null) handler.post(run) else run.run()
    }

    private fun failed(error: Throwable) {
        if (logger != null && logger.isLoggable(android.util.Log.WARN)) {
            (logger.formatError(error, "reply to %s failed", process) as? LogEntry)?.let { logger.write(logger.defaultTag(), android.util.Log.WARN, it) }
        }
    }
}
