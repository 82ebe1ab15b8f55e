/*
 * Exposes the coroutine client API as plain top-level functions, which the JvmName annotation
 * gathers into one Java class named Invocations. Each function forwards a fixed set of arguments
 * to an extension function or a Helpers call and leaves the rest at the callee's defaults. The
 * families therefore differ only in how many options the caller fixes. Clients and requests are
 * addressed either by module name plus Affiliation, which is resolved to a TargetProcess, or by a
 * TargetProcess directly. Dispatch functions call the send-with-retry senders and return their
 * result as Any?, while emit functions call the retry loops, which take a boolean callback and
 * return Unit.
 */
@file:JvmName("Invocations")

package io.renbeza.client.meta.coroutine

import android.content.Context
import io.renbeza.client.meta.codec.Affiliation
import io.renbeza.client.meta.codec.Processes
import io.renbeza.client.meta.codec.TargetProcess
import io.renbeza.client.meta.log.LogProvider
import java.lang.reflect.Method

/**
 * Compile-time constant: Kotlin inlines its value at each use, so code that reads it must be
 * recompiled after a change.
 */
const val DEBUG: Boolean = false

/**
 * 31500 ms, which is 31.5 seconds; as a const val it is inlined at every use site, so a change
 * takes effect only where callers are recompiled.
 */
const val LONG_TIMEOUT_MILLIS: Long = 31500L

/**
 * 16500 ms, which is 16.5 seconds, or 15 seconds less than LONG_TIMEOUT_MILLIS; it is inlined like
 * the other constants.
 */
const val SHORT_TIMEOUT_MILLIS: Long = 16500L

/**
 * Builds a client from a module name and Affiliation, leaving logProvider, permission and options
 * to createClientByModuleFull's defaults; the next three functions each fix one more of those, in
 * that order.
 */
fun <T : Any> callNamed(context: Context, api: Class<T>, module: String, affiliation: Affiliation): T =
    context.createClientByModuleFull(api, module, affiliation)

/**
 * Fixes only the log provider, and a null one is passed through as given.
 */
fun <T : Any> callNamedWithLog(context: Context, api: Class<T>, module: String, affiliation: Affiliation, logProvider: LogProvider?): T =
    context.createClientByModuleFull(api, module, affiliation, logProvider)

fun <T : Any> callNamedWithPermission(context: Context, api: Class<T>, module: String, affiliation: Affiliation, logProvider: LogProvider?, permission: String?): T =
    context.createClientByModuleFull(api, module, affiliation, logProvider, permission)

/**
 * Fixes every optional argument of createClientByModuleFull; unlike invokeNamedWithOptions, it
 * takes no handlerOrLooper.
 */
fun <T : Any> callNamedWithOptions(context: Context, api: Class<T>, module: String, affiliation: Affiliation, logProvider: LogProvider?, permission: String?, options: ClientOptions?): T =
    context.createClientByModuleFull(api, module, affiliation, logProvider, permission, options)

// Resolves the module's process first and creates the client for that process
fun <T : Any> invokeNamedWithOptions(context: Context, rpcApi: Class<T>, module: String, affiliation: Affiliation, logProvider: LogProvider?, permission: String?, options: ClientOptions?, handlerOrLooper: Any?): T =
    context.createProxyInstance(rpcApi, Processes.resolve(context, module, affiliation), logProvider, permission, options, handlerOrLooper)

/**
 * Answers through Helpers.isEnabled; the type parameter C only carries the modifier's type and is
 * used for nothing else here.
 */
fun <C> isEnabledFor(modifier: Registry.Modifier<C>): Boolean =
    Helpers.isEnabled(modifier)

/**
 * The classification is left entirely to Helpers.isReplyError, and this function adds no check of
 * its own.
 */
fun isReplyError(t: Throwable): Boolean =
    Helpers.isReplyError(t)

/**
 * Returns Helpers.marker(), which is a different source from the Helpers.attemptKey() that
 * fallbackValue returns.
 */
fun fallbackMarker(): Any? =
    Helpers.marker()

fun isReady(): Boolean =
    Helpers.isReady()

/**
 * Wraps a two-value callback so that fallback can turn a ReplyException into a state of type S; it
 * returns whatever wrapPairState produces, so callers keep the PairCallback<R, S> shape.
 */
fun <R, S : Any> wrapPipeline(callback: PairCallback<R, S>, fallback: (ReplyException) -> S): PairCallback<R, S> =
    callback.wrapPairState(fallback)

/**
 * Single-state counterpart of wrapPipeline, built on wrapSingleState.
 */
fun <S : Any> wrapChain(callback: Chain<S>, fallback: (ReplyException) -> S): Chain<S> =
    callback.wrapSingleState(fallback)

/**
 * Supplies a fixed state in place of a fallback function; applyChain below does the same for a
 * Chain.
 */
fun <R, S : Any> applyPipeline(callback: PairCallback<R, S>, state: S): PairCallback<R, S> =
    callback.replaceStateWith(state)

fun <S : Any> applyChain(callback: Chain<S>, state: S): Chain<S> =
    callback.replaceSingleStateWith(state)

/**
 * The TargetProcess is given directly, so no Processes.resolve lookup happens; the next four
 * functions fix logProvider, permission, options and finally handlerOrLooper, in that order.
 */
fun <T : Any> callWithProcess(context: Context, api: Class<T>, process: TargetProcess): T =
    context.createProxyInstance(api, process)

fun <T : Any> callWithLog(context: Context, rpcApi: Class<T>, process: TargetProcess, logProvider: LogProvider?): T =
    context.createProxyInstance(rpcApi, process, logProvider)

fun <T : Any> callWithPermission(context: Context, rpcApi: Class<T>, process: TargetProcess, logProvider: LogProvider?, permission: String?): T =
    context.createProxyInstance(rpcApi, process, logProvider, permission)

fun <T : Any> callWithOptions(context: Context, rpcApi: Class<T>, process: TargetProcess, logProvider: LogProvider?, permission: String?, options: ClientOptions?): T =
    context.createProxyInstance(rpcApi, process, logProvider, permission, options)

/**
 * Of the process-addressed client builders, only this one passes handlerOrLooper, which is untyped
 * at this layer.
 */
fun <T : Any> callWithOptionsAndScope(context: Context, api: Class<T>, process: TargetProcess, logProvider: LogProvider?, permission: String?, options: ClientOptions?, handlerOrLooper: Any?): T =
    context.createProxyInstance(api, process, logProvider, permission, options, handlerOrLooper)

fun createRequest(context: Context, scope: Any?, process: TargetProcess): RpcRequest =
    context.newRequest(scope, process)

fun createRequestWithScope(context: Context, scope: Any?, process: TargetProcess, handlerOrLooper: Any?): RpcRequest =
    context.newRequest(scope, process, handlerOrLooper)

fun createRequestWithLog(context: Context, scope: Any?, process: TargetProcess, handlerOrLooper: Any?, logProvider: LogProvider?): RpcRequest =
    context.newRequest(scope, process, handlerOrLooper, logProvider)

fun createRequestWithPermission(context: Context, scope: Any?, process: TargetProcess, handlerOrLooper: Any?, logProvider: LogProvider?, permission: String?): RpcRequest =
    context.newRequest(scope, process, handlerOrLooper, logProvider, permission)

/**
 * Only the two Enforced builders can set enforceProcess to false; every other request builder here
 * keeps the default of true.
 */
fun createRequestEnforced(context: Context, scope: Any?, process: TargetProcess, handlerOrLooper: Any?, logProvider: LogProvider?, permission: String?, enforceProcess: Boolean): RpcRequest =
    context.newRequest(scope, process, handlerOrLooper, logProvider, permission, enforceProcess)

/**
 * newNamedRequest resolves the module name to a TargetProcess on every call, and nothing is cached
 * at this layer.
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
 * Returns the interceptor and annotation that Helpers finds for the method in the given process;
 * useCache is forwarded unchanged.
 */
fun findAnnotation(method: Method, process: TargetProcess, useCache: Boolean): Pair<Interceptor, Annotation> =
    Helpers.findAnnotation(method, process, useCache)

/**
 * Name-addressed form of findAnnotation; the module and affiliation reach Helpers unresolved.
 */
fun findNamedAnnotation(method: Method, module: String, affiliation: Affiliation, useCache: Boolean): Pair<Interceptor, Annotation> =
    Helpers.findNamedAnnotation(method, module, affiliation, useCache)

/**
 * runAndReply is inline, so its body is expanded here with block as an ordinary function value.
 * runAndReply catches a throwing block, logs it and replies with it, and does not rethrow it
 * itself; the value then returned is null cast to S.
 */
fun <T : RpcRequest, S> runReplying(request: T, replyIntercepted: Boolean, block: (T) -> S): S =
    request.runAndReply(replyIntercepted, block)

/**
 * No class tokens are taken, so anyType supplies Any for both reply values. The filter is left at
 * its default, and enforceProcess is passed as forTunnel.
 */
fun <T : Any, R, S : Any> dispatchPipeline(marker: T, callback: PairCallback<R, S>, timeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Any? =
    marker.sendPairWithRetryFull(anyType(), anyType(), callback, timeout = timeoutMillis, handlerOrLooper = handlerOrLooper, forTunnel = enforceProcess, send = block)

/**
 * Single-value form of dispatchPipeline over sendWithRetryFull, with the same Any token, default
 * filter and forTunnel mapping.
 */
fun <T : Any, S : Any> dispatchChain(marker: T, callback: Chain<S>, timeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Any? =
    marker.sendWithRetryFull(anyType(), callback, timeout = timeoutMillis, handlerOrLooper = handlerOrLooper, forTunnel = enforceProcess, send = block)

/**
 * The arguments up to handlerOrLooper are positional and forTunnel keeps its default. Of the
 * single-value dispatchers, only dispatchChain and dispatchTypedEnforced set it.
 */
fun <T : Any, S : Any> dispatchTyped(marker: T, clazz: Class<S>, callback: Chain<S>, filter: Int, timeoutMillis: Long?, handlerOrLooper: Any?, block: (T, Int) -> Any?): Any? =
    marker.sendWithRetryFull(clazz, callback, filter, timeoutMillis, handlerOrLooper, send = block)

/**
 * All options are positional, including enforceProcess in the forTunnel slot.
 */
fun <T : Any, S : Any> dispatchTypedEnforced(marker: T, clazz: Class<S>, callback: Chain<S>, filter: Int, timeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Any? =
    marker.sendWithRetryFull(clazz, callback, filter, timeoutMillis, handlerOrLooper, enforceProcess, block)

/**
 * Each shorter variant drops the last option: this one drops handlerOrLooper, NoId also drops the
 * timeout, and Minimal also drops the filter.
 */
fun <T : Any, S : Any> dispatchTypedNoScope(marker: T, clazz: Class<S>, callback: Chain<S>, filter: Int, timeoutMillis: Long?, block: (T, Int) -> Any?): Any? =
    marker.sendWithRetryFull(clazz, callback, filter, timeoutMillis, send = block)

fun <T : Any, S : Any> dispatchTypedNoId(marker: T, clazz: Class<S>, callback: Chain<S>, filter: Int, block: (T, Int) -> Any?): Any? =
    marker.sendWithRetryFull(clazz, callback, filter, send = block)

fun <T : Any, S : Any> dispatchTypedMinimal(marker: T, clazz: Class<S>, callback: Chain<S>, block: (T, Int) -> Any?): Any? =
    marker.sendWithRetryFull(clazz, callback, send = block)

/**
 * clazz1 is a Class<R> and clazz2 a Class<S>, which match the two type parameters of the
 * PairCallback; forTunnel stays at its default.
 */
fun <T : Any, R, S : Any> dispatchDual(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, filter: Int, timeoutMillis: Long?, handlerOrLooper: Any?, block: (T, Int) -> Any?): Any? =
    marker.sendPairWithRetryFull(clazz1, clazz2, callback, filter, timeoutMillis, handlerOrLooper, send = block)

/**
 * Pair form with all options positional, including enforceProcess as forTunnel.
 */
fun <T : Any, R, S : Any> dispatchDualEnforced(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, filter: Int, timeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Any? =
    marker.sendPairWithRetryFull(clazz1, clazz2, callback, filter, timeoutMillis, handlerOrLooper, enforceProcess, block)

/**
 * The pair variants from here on drop trailing options in the same order as the typed ones.
 */
fun <T : Any, R, S : Any> dispatchDualNoScope(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, filter: Int, timeoutMillis: Long?, block: (T, Int) -> Any?): Any? =
    marker.sendPairWithRetryFull(clazz1, clazz2, callback, filter, timeoutMillis, send = block)

fun <T : Any, R, S : Any> dispatchDualNoId(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, filter: Int, block: (T, Int) -> Any?): Any? =
    marker.sendPairWithRetryFull(clazz1, clazz2, callback, filter, send = block)

fun <T : Any, R, S : Any> dispatchDualMinimal(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, block: (T, Int) -> Any?): Any? =
    marker.sendPairWithRetryFull(clazz1, clazz2, callback, send = block)

/**
 * Runs retryPairLoop with Any tokens for both values. boolCallback receives the possibly null
 * first value, the state and an Int, and attempts, delayMillis and notificationTimeoutMillis pass
 * through even when they are null.
 */
fun <T : Any, R, S : Any> emitPipeline(marker: T, callback: PairCallback<R, S>, boolCallback: (R?, S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Unit =
    marker.retryPairLoop(anyType(), anyType(), callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, handlerOrLooper, enforceProcess, block)

/**
 * Single-state loop, in which boolCallback gets the state and an Int but no first value.
 */
fun <T : Any, S : Any> emitChain(marker: T, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Unit =
    marker.retryStateLoop(anyType(), callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, handlerOrLooper, enforceProcess, block)

/**
 * enforceProcess is not passed, so the loop's own default applies; emitTypedEnforced is the typed
 * variant that sets it.
 */
fun <T : Any, S : Any> emitTyped(marker: T, clazz: Class<S>, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, handlerOrLooper: Any?, block: (T, Int) -> Any?): Unit =
    marker.retryStateLoop(clazz, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, handlerOrLooper, send = block)

fun <T : Any, S : Any> emitTypedEnforced(marker: T, clazz: Class<S>, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Unit =
    marker.retryStateLoop(clazz, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, handlerOrLooper, enforceProcess, block)

/**
 * The shorter variants remove trailing options in turn: handlerOrLooper here, then
 * notificationTimeoutMillis in NoId, delayMillis in Minimal and attempts in Bare.
 */
fun <T : Any, S : Any> emitTypedNoScope(marker: T, clazz: Class<S>, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, block: (T, Int) -> Any?): Unit =
    marker.retryStateLoop(clazz, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, send = block)

fun <T : Any, S : Any> emitTypedNoId(marker: T, clazz: Class<S>, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, block: (T, Int) -> Any?): Unit =
    marker.retryStateLoop(clazz, callback, boolCallback, attempts, delayMillis, send = block)

fun <T : Any, S : Any> emitTypedMinimal(marker: T, clazz: Class<S>, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, attempts: Int?, block: (T, Int) -> Any?): Unit =
    marker.retryStateLoop(clazz, callback, boolCallback, attempts, send = block)

fun <T : Any, S : Any> emitTypedBare(marker: T, clazz: Class<S>, callback: Chain<S>, boolCallback: (S, Int) -> Boolean, block: (T, Int) -> Any?): Unit =
    marker.retryStateLoop(clazz, callback, boolCallback, send = block)

/**
 * Pair loop with explicit class tokens. The variants after it shorten the options as the typed
 * ones do, with NoKey standing where the typed series has Minimal.
 */
fun <T : Any, R, S : Any> emitDual(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, boolCallback: (R?, S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, handlerOrLooper: Any?, block: (T, Int) -> Any?): Unit =
    marker.retryPairLoop(clazz1, clazz2, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, handlerOrLooper, send = block)

fun <T : Any, R, S : Any> emitDualEnforced(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, boolCallback: (R?, S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, handlerOrLooper: Any?, enforceProcess: Boolean, block: (T, Int) -> Any?): Unit =
    marker.retryPairLoop(clazz1, clazz2, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, handlerOrLooper, enforceProcess, block)

fun <T : Any, R, S : Any> emitDualNoScope(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, boolCallback: (R?, S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, notificationTimeoutMillis: Long?, block: (T, Int) -> Any?): Unit =
    marker.retryPairLoop(clazz1, clazz2, callback, boolCallback, attempts, delayMillis, notificationTimeoutMillis, send = block)

fun <T : Any, R, S : Any> emitDualNoId(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, boolCallback: (R?, S, Int) -> Boolean, attempts: Int?, delayMillis: Long?, block: (T, Int) -> Any?): Unit =
    marker.retryPairLoop(clazz1, clazz2, callback, boolCallback, attempts, delayMillis, send = block)

fun <T : Any, R, S : Any> emitDualNoKey(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, boolCallback: (R?, S, Int) -> Boolean, attempts: Int?, block: (T, Int) -> Any?): Unit =
    marker.retryPairLoop(clazz1, clazz2, callback, boolCallback, attempts, send = block)

fun <T : Any, R, S : Any> emitDualBare(marker: T, clazz1: Class<R>, clazz2: Class<S>, callback: PairCallback<R, S>, boolCallback: (R?, S, Int) -> Boolean, block: (T, Int) -> Any?): Unit =
    marker.retryPairLoop(clazz1, clazz2, callback, boolCallback, send = block)

/**
 * T cannot be inferred from an Any argument, so it is passed to asSender explicitly.
 */
fun <T> wrapValue(value: Any): ProxySender<T> =
    value.asSender<T>()

/**
 * Taken from Helpers.attemptKey, not from the marker that fallbackMarker returns.
 */
fun fallbackValue(): Any? =
    Helpers.attemptKey()

/**
 * The class token given where a facade function has none: the reply is taken as it comes.
 */
@Suppress("UNCHECKED_CAST")
private fun <X> anyType(): Class<X> = Any::class.java as Class<X>
