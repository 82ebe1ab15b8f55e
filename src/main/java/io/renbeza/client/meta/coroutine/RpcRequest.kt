/*
 * Keeps what is needed to answer a request from the other app. The handler is built once from
 * `handlerOrLooper`: a `Handler` is reused as is, anything else gives a new handler on its looper.
 * `reply` builds a fresh `Envelope` from these fields on every call. It passes `scope` as the
 * target only when it is a `Messenger`, so any other scope sends the failure by binding to
 * `process`, started when `enforceProcess` is set.
 */
package io.renbeza.client.meta.coroutine

import android.content.Context
import android.os.Handler
import android.os.Messenger
import io.renbeza.client.meta.codec.TargetProcess
import io.renbeza.client.meta.codec.ThreadLauncher
import io.renbeza.client.meta.log.Log
import io.renbeza.client.meta.log.LogProvider

/**
 * A request of the payment app that this app runs (see [runAndReply]) and answers. The answer goes to [scope] when
 * it is the [Messenger] the request came from, else to [process]; it is sent on the [handler] of [handlerOrLooper],
 * if any. With [enforceProcess] the process's service is started if it is not running. [permission] is the
 * permission the request was made under.
 */
open class RpcRequest(
    val context: Context,
    handlerOrLooper: Any?,
    val scope: Any?,
    val process: TargetProcess,
    logProvider: LogProvider?,
    val permission: String?,
    val enforceProcess: Boolean
) {

    /**
     * The handler answers are sent on, or `null` to send them on the calling thread.
     */
    val handler: Handler? = handlerOrLooper?.let { it as? Handler ?: Handler(ThreadLauncher.looperOf(it)) }

    /**
     * The log of the request, if any.
     */
    val logger: Log? = logProvider?.log()

    /**
     * Shows both the process and the scope the answer is meant for.
     */
    override fun toString() = "$process ($scope)"
}

/**
 * Answers [request] with the failure [cause].
 */
fun reply(request: RpcRequest, cause: ReplyException) =
    Envelope<Any?>(request.context, request.process, request.handler, request.enforceProcess, request.logger)
        .deliver(request.scope as? Messenger, cause)
