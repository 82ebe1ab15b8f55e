package io.renbeza.client.meta.protocol

import android.os.PersistableBundle

/**
 * A protocol bundle that could not be read.
 *
 * @property protocol the protocol version the bundle was read for
 * @property data the bundle, if known
 * @property path where in the bundle reading failed, such as "[2]" or "a[0]"
 */
class ProtocolException @JvmOverloads constructor(
    val protocol: ProtocolVersion,
    val data: PersistableBundle? = null,
    val path: String? = null,
    cause: Throwable? = null,
) : RuntimeException("Protocol $protocol: cannot read ${path ?: "bundle"}" + (cause?.let { ": $it" } ?: ""), cause)
