package io.renbeza.client.meta.dispatch

import io.renbeza.client.Privilege
import io.renbeza.client.Privileges
import io.renbeza.client.meta.protocol.ProtocolVersion

/**
 * The privileges a session has when the payment app sends none.
 */
object PrivilegeSets {

    /**
     * Returns the privileges of an unrestricted session without a privilege list: every known
     * privilege, for any [protocol] version.
     */
    @JvmStatic
    fun defaultsFor(@Suppress("UNUSED_PARAMETER") protocol: ProtocolVersion): List<Privilege> =
        Privileges.values().toList()
}
