/*
 * Small look-ups for the call layer: thread state, registry settings, the cause chain of a
 * failure, and which interceptor handles a method. The only state is a cache from method, module
 * and affiliation to the interceptor and annotation chosen for them. `findAnnotation` unpacks a
 * process into `findNamedAnnotation`. That method reads the cache only when asked, otherwise scans
 * the method's annotations in order and stores what it finds.
 */
package io.renbeza.client.meta.coroutine

import android.os.Looper
import io.renbeza.client.meta.codec.Affiliation
import io.renbeza.client.meta.codec.TargetProcess
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

/**
 * Look-ups behind the `Invocations` facade.
 */
internal object Helpers {

    /**
     * Shared across threads, hence concurrent. Nothing in this object removes entries, so while
     * `useCache` is set, a later `Registry.register` does not change an answer already cached for
     * that key.
     */
    private val annotations = ConcurrentHashMap<Triple<Method, String, Affiliation?>, Pair<Interceptor, Annotation>>()

    /**
     * Whether [modifier] is set to anything but `false`.
     */
    fun <C> isEnabled(modifier: Registry.Modifier<C>): Boolean = Registry[modifier].let { it != null && it != false }

    /**
     * Whether [t], or any of its causes, is a [ReplyException].
     */
    fun isReplyError(t: Throwable): Boolean = generateSequence(t) { it.cause }.any { it is ReplyException }

    /**
     * The [Interceptor] of the calling thread, if any.
     */
    fun marker(): Any? = Registry.current.get()

    /**
     * Whether the calling thread has a looper, so that replies can reach it.
     */
    fun isReady(): Boolean = Looper.myLooper() != null

    /**
     * The name under which, after a `_`, an invocation carries its attempt, which a message also carries in `arg2`.
     */
    fun attemptKey(): Any? = Invocation.ATTEMPT

    /**
     * See [findNamedAnnotation]; for the module and affiliation of [process].
     */
    fun findAnnotation(method: Method, process: TargetProcess, useCache: Boolean): Pair<Interceptor, Annotation> =
        findNamedAnnotation(method, process.module, process.affiliation, useCache)

    /**
     * The first annotation of [method] that an [Interceptor] is registered for (see [Registry.register]) for
     * [module], with that interceptor. With [useCache] an earlier answer for the same method, module and
     * [affiliation] is reused.
     *
     * @throws ReplyException if there is none.
     */
    fun findNamedAnnotation(method: Method, module: String, affiliation: Affiliation?, useCache: Boolean): Pair<Interceptor, Annotation> {
        val key = Triple(method, module, affiliation)
        if (useCache) annotations[key]?.let { return it }
        for (annotation in method.annotations) {
            // The order of `method.annotations` decides. The first annotation that has an
            // interceptor wins, whether that interceptor was registered for this module or for
            // every module.
            val interceptor = Registry.interceptorOf(annotation.annotationClass.java, module) ?: continue
            // A fresh scan always overwrites the cached entry, even when `useCache` was false.
            return (interceptor to annotation).also { annotations[key] = it }
        }
        throw ReplyException("!interceptor: $method ($affiliation/$module)")
    }
}
