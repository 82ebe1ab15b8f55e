package io.renbeza.client.meta.bundle

import io.renbeza.client.meta.protocol.ProtocolVersion

/**
 * The protocol versions at which the session protocol changed, oldest first.
 */
object ProtocolVersions {

    /** The first released version. */
    @JvmField
    val RC = ProtocolVersion(1)

    /** The payment app reports extended features, and versions carry their patch number. */
    @JvmField
    val EXTENDED_FEATURES = ProtocolVersion(2)

    /** LOGIN is a privilege of its own, no longer implied by CONFIG. */
    @JvmField
    val LOGIN_PRIVILEGE = ProtocolVersion(3)

    /** The clock carries its source and offset. */
    @JvmField
    val TIME_SOURCE = ProtocolVersion(4)

    /** The session sends tipping variants, features and compatibilities explicitly. */
    @JvmField
    val SESSION_FLAGS = ProtocolVersion(5)
}
