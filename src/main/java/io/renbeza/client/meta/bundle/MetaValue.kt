/*
 * Base for unrecognised constants, printed with a leading asterisk.
 */
package io.renbeza.client.meta.bundle

import io.renbeza.client.meta.codec.NamedConstant

internal abstract class MetaValue(override val name: String) : NamedConstant {

    val unknown: Boolean = true

    /**
     * Equality is by identity: two equal names match only when MetaFactory handed out the same
     * cached instance.
     */
    override fun equals(other: Any?): Boolean {
        return this === other
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "*$name"
    }

}
