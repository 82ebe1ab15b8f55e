/*
 * Maps request capabilities to their wire codes and back, and derives the message type and the
 * version text a given protocol version expects. codeOf searches every capability and compares
 * codeValue, so the two functions are inverses as long as codeValue gives each capability its own
 * code. A null or unknown code gives null. All functions here are pure.
 */
@file:JvmName("Codes")

package io.renbeza.client.meta.protocol

import io.renbeza.client.meta.bundle.ProtocolVersions
import io.renbeza.client.meta.codec.Version
import io.renbeza.client.meta.request.Capability

/**
 * Returns the code sent for [capability].
 */
fun codeValue(capability: Capability): String =
    capability.name

/**
 * Returns the capability whose code is [code], or null for an unknown code.
 */
fun codeOf(code: String?): Capability? =
    Capability.values().firstOrNull { codeValue(it) == code }

/**
 * Returns the type sent for [message]: "query" for a request that only reads, "action" for any
 * other request, and "signal" for a message without a request code.
 */
fun messageType(message: ProtocolMessage): String {
    // A message without a capability is a signal, whatever its flags or payload. Otherwise the
    // capability's query property picks between query and action.
    val code = message.code ?: return "signal"
    return if (code.query) "query" else "action"
}

/**
 * Returns this version as the [protocol] version reads it: "major.minor.revision", with ".patch"
 * added for peers from [ProtocolVersions.EXTENDED_FEATURES] on.
 */
fun Version.encodeFor(protocol: ProtocolVersion): String =
    if (protocol < ProtocolVersions.EXTENDED_FEATURES) "$major.$minor.$revision" else toString()
