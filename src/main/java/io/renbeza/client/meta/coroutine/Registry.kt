/*
 * A global, thread-safe store of call-layer settings and of interceptors keyed by annotation class
 * and module. It also holds the interceptor of the calling thread. A `null` module in a
 * registration means every module. A module-specific interceptor takes precedence over the one
 * registered for every module.
 */
package io.renbeza.client.meta.coroutine

import java.util.concurrent.ConcurrentHashMap

/**
 * The interceptors and modifiers of the call layer.
 */
object Registry {

    /**
     * The [Interceptor] of the calling thread, if any.
     */
    @JvmField
    val current: ThreadLocal<Interceptor?> = ThreadLocal()

    /**
     * Keyed by the `Modifier` instance itself, which has no `equals` of its own. Two modifiers
     * with the same name are therefore separate settings.
     */
    private val modifiers = ConcurrentHashMap<Modifier<*>, Any>()

    private val interceptors = ConcurrentHashMap<Pair<Class<out Annotation>, String?>, Interceptor>()

    /**
     * The value set for [modifier], or `null`.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    operator fun <C> get(modifier: Modifier<C>): C? = modifiers[modifier] as C?

    /**
     * Sets [modifier] to [value], or clears it with `null`.
     */
    @JvmStatic
    operator fun <C> set(modifier: Modifier<C>, value: C?) {
        // `ConcurrentHashMap` cannot hold `null` values, so `null` clears the entry.
        if (value == null) modifiers.remove(modifier) else modifiers[modifier] = value
    }

    /**
     * Makes [interceptor] handle the methods annotated with [annotation], for [module] or, when it is `null`, for
     * every module.
     */
    @JvmStatic
    @JvmOverloads
    fun register(annotation: Class<out Annotation>, interceptor: Interceptor, module: String? = null) {
        // A second registration for the same annotation and module replaces the first.
        interceptors[annotation to module] = interceptor
    }

    /**
     * The interceptor registered for [annotation] and [module], else for [annotation] and every module.
     */
    @JvmStatic
    fun interceptorOf(annotation: Class<out Annotation>, module: String): Interceptor? =
        interceptors[annotation to module] ?: interceptors[annotation to null]

    /**
     * A setting of the call layer named [name], whose value is of type [C].
     */
    class Modifier<C>(val name: String) {

        override fun toString() = name
    }
}
