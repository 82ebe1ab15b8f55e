/*
 * Wraps the integer version code so that versions compare, hash and print by it. Comparisons such
 * as protocol < since in Bundles and Codes go through compareTo, and two instances with the same
 * code are equal.
 */
package io.renbeza.client.meta.protocol

/**
 * A version of the session protocol spoken between this client and the payment app. Versions
 * are ordered by their [code]; the versions at which features appeared are
 * [io.renbeza.client.meta.bundle.ProtocolVersions].
 *
 * @property code the version number the peers exchange
 */
class ProtocolVersion(val code: Int) : Comparable<ProtocolVersion> {

    override fun compareTo(other: ProtocolVersion): Int =
        code.compareTo(other.code)

    override fun equals(other: Any?): Boolean =
        other is ProtocolVersion && code == other.code

    override fun hashCode(): Int =
        code

    /**
     * Prints "v" followed by the code, for example v7; ProtocolException uses this form in its
     * message.
     */
    override fun toString(): String =
        "v$code"
}
