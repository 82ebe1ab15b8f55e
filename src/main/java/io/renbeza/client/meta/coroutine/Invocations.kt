@file:JvmName("Invocations")

package io.renbeza.client.meta.coroutine

import android.content.Context
import io.renbeza.client.meta.codec.Affiliation
import io.renbeza.client.meta.codec.Processes
import io.renbeza.client.meta.codec.TargetProcess
import io.renbeza.client.meta.log.LogProvider
import java.lang.reflect.Method

/**
 * Being const, this value is inlined into every caller at compile time, so a change takes effect
 * only once dependent code is recompiled.
 */
const val DEBUG: Boolean = false

/**
 * 31500 ms is 31.5 s, exactly 15000 ms more than SHORT_TIMEOUT_MILLIS. Like the other constants,
 * it is inlined at call sites.
 */
const val LONG_TIMEOUT_MILLIS: Long = 31500L

/**
 * 16500 ms is 16.5 s.
 */
const val SHORT_TIMEOUT_MILLIS: Long = 16500L

/**
 * The callNamed* family adds one optional argument at each step: log provider, then permission,
 * then options. Each one passes straight through, so the behaviour lives in the
 * createClientByModule* functions.
 */
fun <T> callNamed(context: Context, api: Class<T>, module: String, affiliation: Affiliation): T =
    createClientByModule(context, api, module, affiliation)

fun <T> callNamedWithLog(context: Context, api: Class<T>, module: String, affiliation: Affiliation, logProvider: LogProvider?): T =
    createClientByModuleWithLog(context, api, module, affiliation, logProvider)

fun <T> callNamedWithPermission(context: Context, api: Class<T>, module: String, affiliation: Affiliation, logProvider: LogProvider?, permission: String?): T =
    createClientByModuleWithPermission(context, api, module, affiliation, logProvider, permission)

fun <T> callNamedWithOptions(context: Context, api: Class<T>, module: String, affiliation: Affiliation, logProvider: LogProvider?, permission: String?, options: ClientOptions?): T =
    createClientByModuleFull(context, api, module, affiliation, logProvider, permission, options)

// Resolves the module's process first and creates the client for that process
fun <T> invokeNamedWithOptions(context: Context, rpcApi: Class<T>, module: String, affiliation: Affiliation, logProvider: LogProvider?, permission: String?, options: ClientOptions?, handlerOrLooper: Any?): T =
    createProxyInstance(context, rpcApi, Processes.resolve(context, module, affiliation), logProvider, permission, options, handlerOrLooper)

fun <C> isEnabledFor(modifier: Registry.Modifier<C>): Boolean =
    Helpers.isEnabled(modifier)

fun isReplyError(t: Throwable): Boolean =
    Helpers.isReplyError(t)

fun fallbackMarker(): Any? =
    Helpers.marker()

fun isReady(): Boolean =
    Helpers.isReady()

/**
 * Wraps rather than replaces. The result is a new PairStateWrapper, and fallback maps a
 * ReplyException to a state value.
 */
fun <R, S> wrapPipeline(callback: PairCallback<R, S>, fallback: (ReplyException) -> S): PairCallback<R, S> =
    PairStateWrapper(callback, fallback)

/**
 * Single-state counterpart of wrapPipeline, built on SingleStateWrapper.
 */
fun <S> wrapChain(callback: Chain<S>, fallback: (ReplyException) -> S): Chain<S> =
    SingleStateWrapper(callback, fallback)

/**
 * Unlike wrapPipeline, this goes through the callback's own replaceStateWith, and its result is
 * returned as is.
 */
fun <R, S> applyPipeline(callback: PairCallback<R, S>, state: S): PairCallback<R, S> =
    callback.replaceStateWith(state)

fun <S> applyChain(callback: Chain<S>, state: S): Chain<S> =
    callback.replaceSingleStateWith(state)

/**
 * The callWith* family targets an already resolved TargetProcess. The callNamed* functions instead
 * start from a module name and affiliation.
 */
fun <T> callWithProcess(context: Context, api: Class<T>, process: TargetProcess): T =
    createClient(context, api, process)

fun <T> callWithLog(context: Context, rpcApi: Class<T>, process: TargetProcess, logProvider: LogProvider?): T =
    createClientWithLog(context, rpcApi, process, logProvider)

fun <T> callWithPermission(context: Context, rpcApi: Class<T>, process: TargetProcess, logProvider: LogProvider?, permission: String?): T =
    createClientWithPermission(context, rpcApi, process, logProvider, permission)

fun <T> callWithOptions(context: Context, rpcApi: Class<T>, process: TargetProcess, logProvider: LogProvider?, permission: String?, options: ClientOptions?): T =
    createClientWithOptions(context, rpcApi, process, logProvider, permission, options)

/**
 * Only this variant and invokeNamedWithOptions take handlerOrLooper, and both go straight to
 * createProxyInstance.
 */
fun <T> callWithOptionsAndScope(context: Context, api: Class<T>, process: TargetProcess, logProvider: LogProvider?, permission: String?, options: ClientOptions?, handlerOrLooper: Any?): T =
    createProxyInstance(context, api, process, logProvider, permission, options, handlerOrLooper)

/**
 * Omitted arguments take the defaults of newRequest: handlerOrLooper, logProvider and permission
 * are null, and enforceProcess is defaultEnforceProcess (true). Each wider variant below fixes one
 * more of them.
 */
fun createRequest(context: Context, scope: Any?, process: TargetProcess): RpcRequest =
    context.newRequest(scope, process)

fun createRequestWithScope(context: Context, scope: Any?, process: TargetProcess, handlerOrLooper: Any?): RpcRequest =
    context.newRequest(scope, process, handlerOrLooper)

fun createRequestWithLog(context: Context, scope: Any?, process: TargetProcess, handlerOrLooper: Any?, logProvider: LogProvider?): RpcRequest =
    context.newRequest(scope, process, handlerOrLooper, logProvider)

fun createRequestWithPermission(context: Context, scope: Any?, process: TargetProcess, handlerOrLooper: Any?, logProvider: LogProvider?, permission: String?): RpcRequest =
    context.newRequest(scope, process, handlerOrLooper, logProvider, permission)

/**
 * Only the *Enforced variants let a caller override enforceProcess; all the others use
 * defaultEnforceProcess.
 */
fun createRequestEnforced(context: Context, scope: Any?, process: TargetProcess, handlerOrLooper: Any?, logProvider: LogProvider?, permission: String?, enforceProcess: Boolean): RpcRequest =
    context.newRequest(scope, process, handlerOrLooper, logProvider, permission, enforceProcess)

/**
 * Named variants resolve module and affiliation to a TargetProcess once, when the request is
 * built, through Processes.resolve.
 */
fun createNamedRequest(context: Context, scope: Any?, module: String, affiliation: Affiliation): RpcRequest =
    context.newNamedRequest(scope, module, affiliation)

fun createNamedRequestWithScope(context: Context, scope: Any?, module: String, affiliation: Affiliation, handlerOrLooper: Any?): RpcRequest =
    context.newNamedRequest(scope, module, affiliation, handlerOrLooper)

fun createNamedRequestWithLog(context: Context, scope: Any?, module: String, affiliation: Affiliation, handlerOrLooper: Any?, logProvider: LogProvider?): RpcRequest =
    context.newNamedRequest(scope, module, affiliation, handlerOrLooper, logProvider)

fun createNamedRequestWithPermission(context: Context, scope: Any?, module: String, affiliation: Affiliation, handlerOrLooper: Any?, logProvider: LogProvider?, permission: String?): RpcRequest =
    context.newNamedRequest(scope, module, affiliation, handlerOrLooper, logProvider, permission)

fun createNamedRequestEnforced(context: Context, scope: Any?, module: String, affiliation: Affiliation, handlerOrLooper: Any?, logProvider: LogProvider?, permission: String?, enforceProcess: Boolean): RpcRequest =
    context.newNamedRequest(scope, module, affiliation, handlerOrLooper, logProvider, permission, enforceProcess)

/**
 * useCache is forwarded unchanged. The returned pair carries the matching Interceptor together
 * with its annotation.
 */
fun findAnnotation(method: Method, process: TargetProcess, useCache: Boolean): Pair<Interceptor, Annotation> =
    Helpers.findAnnotation(method, process, useCache)

fun findNamedAnnotation(method: Method, module: String, affiliation: Affiliation, useCache: Boolean): Pair<Interceptor, Annotation> =
    Helpers.findNamedAnnotation(method, module, affiliation, useCache)

/**
 * Non-inline entry to runAndReply. On failure the throwable is logged and handed to the current
 * interceptor, then replied unless declined, and the return value is null cast to S.
 */
fun <T : RpcRequest, S> runReplying(request: T, replyIntercepted: Boolean, block: (T) -> S): S =
    request.runAndReply(replyIntercepted, block)

/**
 * The dispatch* functions differ only in which trailing arguments they forward; block receives the
 * marker and an Int. Enforced adds enforceProcess, NoScope drops handlerOrLooper, NoId also drops
 * timeoutMillis, and Minimal drops filter too.
 */
fun <T, R, S> dispatchPipeline(marker: T, callback: PairCallback<R, S>, timeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Any? =
    sendPairTunnel(marker, callback, timeoutMillis, handlerOrLooper, enforceProcess, block)

fun <T, S> dispatchChain(marker: T, callback: Chain<S>, timeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Any? =
    sendTunnel(marker, callback, timeoutMillis, handlerOrLooper, enforceProcess, block)

fun <T, S> dispatchTyped(marker: T, clazz: Class<S>, callback: Chain<S>, filter: Int, timeoutMillis: Long?, handlerOrLooper: Any?, block: (T, Int) -> Any?): Any? =
    sendWithRetry(marker, clazz, callback, filter, timeoutMillis, handlerOrLooper, block)

fun <T, S> dispatchTypedEnforced(marker: T, clazz: Class<S>, callback: Chain<S>, filter: Int, timeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Any? =
    sendWithRetryFull(marker, clazz, callback, filter, timeoutMillis, handlerOrLooper, enforceProcess, block)

fun <T, S> dispatchTypedNoScope(marker: T, clazz: Class<S>, callback: Chain<S>, filter: Int, timeoutMillis: Long?, block: (T, Int) -> Any?): Any? =
    sendWithRetryNoPayload(marker, clazz, callback, filter, timeoutMillis, block)

fun <T, S> dispatchTypedNoId(marker: T, clazz: Class<S>, callback: Chain<S>, filter: Int, block: (T, Int) -> Any?): Any? =
    sendWithRetryAttempts(marker, clazz, callback, filter, block)

fun <T, S> dispatchTypedMinimal(marker: T, clazz: Class<S>, callback: Chain<S>, block: (T, Int) -> Any?): Any? =
    sendWithRetryOnce(marker, clazz, callback, block)

fun <T, R, S> dispatchDual(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, filter: Int, timeoutMillis: Long?, handlerOrLooper: Any?, block: (T, Int) -> Any?): Any? =
    sendPairWithRetry(marker, clazz1, clazz2, callback, filter, timeoutMillis, handlerOrLooper, block)

fun <T, R, S> dispatchDualEnforced(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, filter: Int, timeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Any? =
    sendPairWithRetryFull(marker, clazz1, clazz2, callback, filter, timeoutMillis, handlerOrLooper, enforceProcess, block)

fun <T, R, S> dispatchDualNoScope(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, filter: Int, timeoutMillis: Long?, block: (T, Int) -> Any?): Any? =
    sendPairWithRetryNoPayload(marker, clazz1, clazz2, callback, filter, timeoutMillis, block)

fun <T, R, S> dispatchDualNoId(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, filter: Int, block: (T, Int) -> Any?): Any? =
    sendPairWithRetryAttempts(marker, clazz1, clazz2, callback, filter, block)

fun <T, R, S> dispatchDualMinimal(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, block: (T, Int) -> Any?): Any? =
    sendPairWithRetryOnce(marker, clazz1, clazz2, callback, block)

/**
 * The emit* functions follow the same pattern and return Unit. attempts, delayMillis and
 * notificationTimeoutMillis are nullable and forwarded as given. NoId drops
 * notificationTimeoutMillis and handlerOrLooper, Minimal and NoKey also drop delayMillis, and Bare
 * passes none of the three.
 */
fun <T, R, S> emitPipeline(marker: T, callback: PairCallback<R, S>, boolCallback: (R, S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Unit =
    retryPairTunnel(marker, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, handlerOrLooper, enforceProcess, block)

fun <T, S> emitChain(marker: T, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Unit =
    retryStateTunnel(marker, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, handlerOrLooper, enforceProcess, block)

fun <T, S> emitTyped(marker: T, clazz: Class<S>, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, handlerOrLooper: Any?, block: (T, Int) -> Any?): Unit =
    retryState(marker, clazz, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, handlerOrLooper, block)

fun <T, S> emitTypedEnforced(marker: T, clazz: Class<S>, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Unit =
    retryStateLoop(marker, clazz, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, handlerOrLooper, enforceProcess, block)

fun <T, S> emitTypedNoScope(marker: T, clazz: Class<S>, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, block: (T, Int) -> Any?): Unit =
    retryStateNoPayload(marker, clazz, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, block)

fun <T, S> emitTypedNoId(marker: T, clazz: Class<S>, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, block: (T, Int) -> Any?): Unit =
    retryStateWithDelay(marker, clazz, callback, boolCallback, attempts, delayMillis, block)

fun <T, S> emitTypedMinimal(marker: T, clazz: Class<S>, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, attempts: Int?, block: (T, Int) -> Any?): Unit =
    retryStateWithAttempts(marker, clazz, callback, boolCallback, attempts, block)

fun <T, S> emitTypedBare(marker: T, clazz: Class<S>, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, block: (T, Int) -> Any?): Unit =
    retryStateOnce(marker, clazz, callback, boolCallback, block)

fun <T, R, S> emitDual(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, boolCallback: (R, S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, handlerOrLooper: Any?, block: (T, Int) -> Any?): Unit =
    retryPair(marker, clazz1, clazz2, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, handlerOrLooper, block)

fun <T, R, S> emitDualEnforced(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, boolCallback: (R, S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Unit =
    retryPairLoop(marker, clazz1, clazz2, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, handlerOrLooper, enforceProcess, block)

fun <T, R, S> emitDualNoScope(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, boolCallback: (R, S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, block: (T, Int) -> Any?): Unit =
    retryPairNoPayload(marker, clazz1, clazz2, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, block)

fun <T, R, S> emitDualNoId(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, boolCallback: (R, S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, block: (T, Int) -> Any?): Unit =
    retryPairWithDelay(marker, clazz1, clazz2, callback, boolCallback, attempts, delayMillis, block)

fun <T, R, S> emitDualNoKey(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, boolCallback: (R, S, Int) -> Boolean, attempts: Int?, block: (T, Int) -> Any?): Unit =
    retryPairWithAttempts(marker, clazz1, clazz2, callback, boolCallback, attempts, block)

fun <T, R, S> emitDualBare(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, boolCallback: (R, S, Int) -> Boolean, block: (T, Int) -> Any?): Unit =
    retryPairOnce(marker, clazz1, clazz2, callback, boolCallback, block)

fun <T> wrapValue(value: Any?): Envelope<T> =
    value.asSender<T>()

fun fallbackValue(): Any? =
    Helpers.defaultValue()
