/*
 * Posts work to a chosen looper and keeps a failing block from escaping into that looper.
 */
package io.renbeza.client.meta.codec

import android.os.Handler
import android.os.Looper
import io.renbeza.client.meta.log.Log
import io.renbeza.client.meta.log.LogEntry

/**
 * Runs work later on a looper thread.
 */
object ThreadLauncher {

    /**
     * The looper of [handlerOrLooper], which is a [Handler] or a [Looper].
     *
     * @throws IllegalArgumentException for anything else.
     */
    @JvmStatic
    fun looperOf(handlerOrLooper: Any): Looper = when (handlerOrLooper) {
        is Looper -> handlerOrLooper
        is Handler -> handlerOrLooper.looper
        else -> throw IllegalArgumentException("!looper: $handlerOrLooper")
    }

    /**
     * Runs [block] after [delay] milliseconds on [looper], or, when it is `null`, on the calling thread's looper or
     * else the main looper. A failure of [block] is written to [log] as an error.
     */
    @JvmStatic
    fun schedule(delay: Long, log: Log?, looper: Looper?, block: () -> Unit) {
        // A thread without a looper, such as a plain worker thread, falls back to the main looper.
        Handler(looper ?: Looper.myLooper() ?: Looper.getMainLooper()).postDelayed({
            // Catching every Throwable keeps the failure from reaching the looper thread.
            try {
                block()
            } catch (e: Throwable) {
                // Nothing is logged without a log, when errors are filtered out, or if formatError
                // returns something other than a LogEntry.
                if (log != null && log.isLoggable(android.util.Log.ERROR)) {
                    (log.formatError(e, "scheduled run failed: %s", e) as? LogEntry)?.let { log.write(log.defaultTag(), android.util.Log.ERROR, it) }
                }
            }
        }, delay)
    }
}
