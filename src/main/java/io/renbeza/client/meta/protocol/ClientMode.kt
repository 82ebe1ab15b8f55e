package io.renbeza.client.meta.protocol

/**
 * How fully one side handles a part of the protocol.
 */
enum class ClientMode {

    /** Everything is handled; for a parse, any bad entry fails the whole parse. */
    FULL,

    /** Handled as far as possible; for a parse, bad entries are skipped and logged. */
    PARTIAL,

    /** Not handled. */
    NONE,
}
