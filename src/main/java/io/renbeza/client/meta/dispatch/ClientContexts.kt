/*
 * Keeps one process-wide client context that any code can read and only internal code can replace.
 */
@file:JvmName("ClientContexts")

package io.renbeza.client.meta.dispatch

/**
 * The client context in use, or null before one is installed.
 */
@Volatile
private var current: ClientContext? = null

/**
 * Returns the client context in use, or null before one is installed.
 */
fun clientContext(): ClientContext? =
    current

/**
 * Installs the client context in use; null removes it.
 */
internal fun installClientContext(context: ClientContext?) {
    // @Volatile makes the new value visible to readers on other threads at once.
    current = context
}
