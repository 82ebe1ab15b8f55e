package io.renbeza.client.meta.coroutine

/**
 * Marks the proxies made by [createProxyInstance], whose calls are sent to the payment app by a [ProxySender].
 */
interface SchemeResolver
