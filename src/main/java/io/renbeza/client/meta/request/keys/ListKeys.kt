/*
 * Declares the keys of list bundles; only the page keys need objects, because element keys are
 * plain index strings. Every page key starts with "p.", which keeps it apart from the numeric
 * element keys in the same bundle.
 */
package io.renbeza.client.meta.request.keys

import io.renbeza.client.meta.protocol.Key

/**
 * The keys of a list bundle: the elements sit under "0", "1", ... and "s" holds their number
 * when it differs from the bundle's size; a paged list adds [PageKeys].
 */
object ListKeys {

    /** The page of a paged list. */
    object PageKeys {
        /** The page number, from 0; its presence makes the list paged. */
        @JvmField val index = Key("p.index", Int::class.java)
        @JvmField val count = Key("p.count", Int::class.java)
        @JvmField val total = Key("p.total", Int::class.java)
        @JvmField val last = Key("p.last", Boolean::class.java)
        @JvmField val truncated = Key("p.truncated", Boolean::class.java)
        @JvmField val sorted = Key("p.sorted", Boolean::class.java)
        /** A [io.renbeza.client.meta.protocol.PageOrder] index. */
        @JvmField val order = Key("p.order", Int::class.java)
    }
}
