/*
 * Builds hex and SHA-256 helpers on top of HexCodec: hex strings decode to bytes or text, byte and
 * int arrays encode to uppercase hex, and values are hashed with an optional salt fed into the
 * digest after them. Each sha256 call takes its own MessageDigest, so no digest state is shared
 * between calls. The equality helpers compare maps by their entry sets and iterables by content.
 */
package io.renbeza.client.meta.codec

import java.nio.charset.Charset
import java.security.MessageDigest

fun hexToBytes(hex: String?): ByteArray? {
    // A null hex returns null at once; any other value goes to hexStringToBytes, which throws on
    // an odd digit count or a non-hex character.
    return HexCodec.hexStringToBytes(hex ?: return null)
}

fun hexToString(hex: String?, charset: Charset = Charsets.UTF_8): String? {

    val bytes = hexToBytes(hex)
    return if (bytes != null) String(bytes, charset) else null
}

fun hexListToBytes(list: List<String?>?): Array<ByteArray?>? {
    return list?.map(::hexToBytes)?.toTypedArray()
}

fun sha256BytesSalted(value: ByteArray, salt: String? = null)
    = sha256(value, salt?.toByteArray())

fun sha256Salted(value: String, salt: String? = null)
    = value.toByteArray().let { sha256(it, salt?.toByteArray()) }

fun sha256IntsSalted(value: IntArray, salt: String? = null): ByteArray {
    // Each int keeps only its low eight bits, so 0x1FF is hashed as the byte 0xFF.
    return sha256(value.map { it.toByte() }.toByteArray(), salt?.toByteArray())
}

fun bytesToHex(bytes: ByteArray?, clobber: Boolean = false): String? = bytes?.run {

    // The hex is built first and clobber runs only afterwards, so the output always reflects the
    // bytes as they were passed in.
    HexCodec.toHex(this).also { if (clobber) this.clobber() }
}

fun intsToHex(ints: IntArray?, clobber: Boolean): String? = ints?.run {

    HexCodec.intsToHex(this).also { if (clobber) this.clobber() }
}

fun sha256All(values: Iterable<ByteArray?>): ByteArray {

    return MessageDigest.getInstance("SHA-256").run {

        for (value in values)
            if (value != null)
                update(value)

        digest()
    }
}

fun sha256(value: ByteArray?, vararg values: ByteArray?): ByteArray {

    return MessageDigest.getInstance("SHA-256").run {

        // Null parts are skipped rather than hashed, so sha256(null) gives the digest of empty
        // input.
        value?.also { update(it) }

        for (v in values)
            if (v != null)
                update(v)

        digest()
    }
}

fun <K, V> mapsEqual(a: Map<K, V>?, b: Map<K, V>?) =

    contentEquals(a?.entries, b?.entries)

fun <T> contentEquals(a: Iterable<T>?, b: Iterable<T>?) =

    a ?: emptyList<T>() === b ?: emptyList<T>() || contentEqualsIterables(a ?: emptyList(), b ?: emptyList())


private fun <T> contentEqualsIterables(a: Iterable<T>, b: Iterable<T>): Boolean {

    return when {
        a is List<T>  && b is List<T> -> a == b
        a is Set<T>   && b is Set<T> -> a == b
        // Collections that are not both lists or both sets are compared pair by pair in iteration
        // order, and only once their sizes match.
        a is Collection<T> && b is Collection<T> -> if (a.size == b.size) a.zip(b).all { (a, b) -> a == b } else false
        else -> (a.toList() == b.toList())
    }
}
