/*
 * Holds an AID's hex digits together with an optional application name, and compares and prints by
 * value.
 */
package io.renbeza.client.domain

import java.util.Objects

/**
 * An EMV application identifier (AID) with the name of the card application.
 *
 * @property aid the application identifier as hex digits, for example `A0000000031010`
 * @property name the name of the card application, if known
 */
class Aid(
    val aid: String,
    val name: String?,
) {

    /**
     * The name takes part in equality, so the same hex digits with a name and without one are two
     * unequal Aid values.
     */
    override fun equals(other: Any?): Boolean =
        other is Aid && aid == other.aid && name == other.name

    override fun hashCode(): Int =
        Objects.hash(aid, name)

    /**
     * Returns the AID, followed by the name in parentheses when there is one.
     */
    override fun toString(): String =
        if (name == null) aid else "$aid($name)"
}
