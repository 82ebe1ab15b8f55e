package io.renbeza.client.meta.protocol

import android.os.PersistableBundle
import io.renbeza.client.meta.codec.Version
import io.renbeza.client.meta.request.Capability

/**
 * One message of the protocol as the request header carries it.
 *
 * @property uuid the message id
 * @property code the request code, if the message carries a request
 * @property time the epoch milliseconds when the message was made
 * @property flags the message's flag bits
 * @property version the version of the client that made the message
 * @property extra entries the message adds for the peer, if any
 * @property data the message's payload, if any
 * @property mode how fully the client handles the request, if said
 */
data class ProtocolMessage @JvmOverloads constructor(
    val uuid: String,
    val code: Capability?,
    val time: Long,
    val flags: Int,
    val version: Version,
    val extra: PersistableBundle? = null,
    val data: PersistableBundle? = null,
    val mode: ClientMode? = null,
) {

    /**
     * Returns this message with its [mode] set to [mode].
     */
    fun withCompatibility(mode: ClientMode?): ProtocolMessage =
        copy(mode = mode)
}
