/*
 * Typed access to PersistableBundle entries through Key. The get by name and class checks the
 * stored value against the boxed form of the requested class. The Key get calls it, and the
 * versioned get adds one rule: a missing entry falls back to the key's default only for peers
 * older than the key. put picks the matching typed putter, so a value stored with a key reads back
 * through get with the same key. The index get treats a bundle as a list whose elements are nested
 * bundles stored under "0", "1" and so on.
 */
@file:JvmName("Bundles")

package io.renbeza.client.meta.protocol

import android.os.PersistableBundle

/**
 * Returns the entry for [key], or null if there is none.
 *
 * @throws ClassCastException if the entry holds a value of another type
 */
operator fun <T : Any> PersistableBundle.get(key: Key<T>): T? =
    get(key.name, key.type)

/**
 * Returns the entry for [key] as the [protocol] version sends it: a missing entry gives the key's
 * default for peers older than the key, and fails otherwise.
 *
 * @throws ProtocolException if the entry is missing and the peer sends it, or has no default
 * @throws ClassCastException if the entry holds a value of another type
 */
operator fun <T : Any> PersistableBundle.get(key: Key<T>, protocol: ProtocolVersion): T {
    // A present entry is returned whatever the protocol version; versions and defaults matter only
    // when the entry is missing.
    val value = get(key)
    if (value != null) return value
    val since = key.since
    val default = key.default
    // All three must hold. For a key since v5 with default 0 and a missing entry, reading for v4
    // gives 0 and reading for v5 throws. A key whose since is null never falls back, even if it
    // has a default.
    if (since != null && protocol < since && default != null) return default
    // The path passed is the bare key name, and the cause's message names the same key.
    throw ProtocolException(protocol, this, key.name, NoSuchElementException("Missing entry ${key.name}"))
}

/**
 * Returns the entries for [first] and [second] as the [protocol] version sends them.
 */
fun <A : Any, B : Any> PersistableBundle.getPair(first: Key<A>, second: Key<B>, protocol: ProtocolVersion): Pair<A, B> =
    Pair(get(first, protocol), get(second, protocol))

/**
 * Returns the entry named [name] if it is of [type] (a primitive type matches its boxed form), or
 * null if there is none.
 *
 * @throws ClassCastException if the entry holds a value of another type
 */
fun <T : Any> PersistableBundle.get(name: String, type: Class<T>): T? {
    // The untyped get is deprecated on newer Android; it fetches whatever is stored so the type
    // can be checked below.
    @Suppress("DEPRECATION")
    val value = get(name) ?: return null
    // The bundle holds boxed values, so a primitive class such as Int's primitive type is turned
    // into java.lang.Integer. Without this, isInstance on a primitive class would reject every
    // value.
    val boxed = type.kotlin.javaObjectType
    // A value of another type throws instead of giving null, so callers can tell a wrong type from
    // a missing entry.
    if (!boxed.isInstance(value)) {
        throw ClassCastException("Entry $name is ${value.javaClass.simpleName}, not ${boxed.simpleName}")
    }
    // isInstance on the boxed class has already checked the value, so this cast matches the
    // requested type for non-generic T.
    @Suppress("UNCHECKED_CAST")
    return value as T
}

/**
 * Returns the list element at [index]: the nested bundle stored under the index's decimal string.
 */
operator fun PersistableBundle.get(index: Int): PersistableBundle? =
    get(index.toString(), PersistableBundle::class.java)

/**
 * Stores [value] under [key], replacing any entry there; a null value removes the entry.
 *
 * @throws IllegalArgumentException if a persistable bundle cannot hold the value's type
 */
fun <T : Any> PersistableBundle.put(key: Key<T>, value: T?) {
    val name = key.name
    // The first branch that matches picks the putter. An Array branch casts each element to
    // String?, so an array of another element type ends in ClassCastException and not
    // IllegalArgumentException.
    when (value) {
        // Removing the entry means a later get returns null, and the versioned get treats the
        // entry as missing.
        null -> remove(name)
        is String -> putString(name, value)
        is Int -> putInt(name, value)
        is Long -> putLong(name, value)
        is Boolean -> putBoolean(name, value)
        is Double -> putDouble(name, value)
        is PersistableBundle -> putPersistableBundle(name, value)
        is IntArray -> putIntArray(name, value)
        is Array<*> -> putStringArray(name, Array(value.size) { value[it] as String? })
        else -> throw IllegalArgumentException("Entry $name cannot hold ${value.javaClass.simpleName}")
    }
}
