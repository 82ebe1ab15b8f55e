/*
 * Builds RpcRequest values from a Context and runs code against them. Any failure becomes a
 * ReplyException that is logged, offered to the current interceptor and replied when allowed.
 */
@file:JvmName("RequestRunner")

package io.renbeza.client.meta.coroutine

import android.content.Context
import android.util.Log
import io.renbeza.client.meta.codec.Affiliation
import io.renbeza.client.meta.codec.Processes
import io.renbeza.client.meta.codec.TargetProcess
import io.renbeza.client.meta.log.LogEntry
import io.renbeza.client.meta.log.LogProvider

/**
 * Default for enforceProcess in both builders below; because it is a val rather than a const, it
 * is read each time the default is evaluated.
 */
val defaultEnforceProcess: Boolean = true

/*
 * Build requests
 */

@JvmOverloads
fun Context.newRequest(
    scope: Any?,
    process: TargetProcess,
    handlerOrLooper: Any? = null,
    logProvider: LogProvider? = null,
    permission: String? = null,
    enforceProcess: Boolean = defaultEnforceProcess
): RpcRequest = RpcRequest(this, handlerOrLooper, scope, process, logProvider, permission, enforceProcess)

/**
 * Resolves the module through Processes.resolve and then defers to newRequest with the same
 * defaults.
 */
@JvmOverloads
fun Context.newNamedRequest(
    scope: Any?,
    module: String,
    affiliation: Affiliation,
    handlerOrLooper: Any? = null,
    logProvider: LogProvider? = null,
    permission: String? = null,
    enforceProcess: Boolean = defaultEnforceProcess
): RpcRequest = newRequest(scope, Processes.resolve(this, module, affiliation), handlerOrLooper, logProvider, permission, enforceProcess)

/*
 * Consume requests
 */

inline fun <T : RpcRequest, S> T.runAndReply(replyIntercepted: Boolean = false, block: (T) -> S): S {

    // Read once before block runs, so the same value is attached to a wrapping ReplyException and
    // asked to intercept.
    val interceptor: Interceptor? = Registry.current.get()

    // 1. Try to run the RPC
    val (result, cause) = try {
        block(this) to null
    } catch (throwable: Throwable) {
        // 2. Report to our interface log
        val requestLogger = logger
        val affiliation = process.affiliation
        if (requestLogger != null && requestLogger.isLoggable(Log.ERROR)) {
            val message = try {
                // A formatter that throws only drops the log line, and the original throwable
                // still goes on to be wrapped and replied.
                requestLogger.formatError(throwable, "__7a7711480bbddeba3aee634e53834169f08873c900661958ceafd96d74768088__%s__1b98ce22e8b882a24b047a8c7358d911__%s", this, throwable)
            } catch (ignored: Throwable) {
                null
            }
            // A LogEntry goes through write and any other message through print; both are tagged
            // with the affiliation or the logger's default tag.
            if (message is LogEntry) {
                requestLogger.write(affiliation?.toString() ?: requestLogger.defaultTag(), Log.ERROR, message)
            } else if (message != null) {
                requestLogger.print(affiliation?.toString() ?: requestLogger.defaultTag(), Log.ERROR, message)
            }
        }
        // A failure that is not a ReplyException is wrapped, so cause is always a ReplyException
        // when it is set.
        null to (throwable as? ReplyException ?: ReplyException("!reply", interceptor, cause = throwable))
    }

    // 3. Hand the outcome to the current interceptor, if any; reply with the failure unless the interceptor declines
    val replyCause = interceptor?.intercept { target ->
        Envelope<S>(context, process, handler, logger = logger).deliver(target, result ?: cause)
        // deliver gets result, or cause when result is null.
        replyIntercepted
    } ?: true
    // A missing interceptor, or a null from intercept, counts as true; a success is never replied
    // here.
    if (replyCause && cause != null) {
        reply(this, cause)
    }

    // On failure result is null, so the unchecked cast returns null as S.
    @Suppress("UNCHECKED_CAST")
    return result as S
}
