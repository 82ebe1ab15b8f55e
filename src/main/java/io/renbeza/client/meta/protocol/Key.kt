/*
 * Describes one typed bundle entry. The Bundles get and put extensions take the entry's name and
 * type from it, and the versioned get uses since and default to decide whether a missing entry is
 * an error or a fallback.
 */
package io.renbeza.client.meta.protocol

/**
 * The name and value type of one entry in a protocol bundle.
 *
 * Read with a protocol version (`bundle[key, protocol]`), an entry is required from [since] on,
 * the first version that sends it; for older peers a missing entry reads as [default].
 *
 * @property name the bundle key
 * @property type the type of the value; primitive types stand for their boxed form
 * @property since the first protocol version that sends the entry, null for every version
 * @property default the value of a missing entry for peers older than [since]
 */
class Key<T : Any> @JvmOverloads constructor(
    val name: String,
    val type: Class<T>,
    val since: ProtocolVersion? = null,
    val default: T? = null,
) {

    /**
     * Returns just the name, so a key can be put into messages and paths as its bundle key.
     */
    override fun toString(): String =
        name
}
