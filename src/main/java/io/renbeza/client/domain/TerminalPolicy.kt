package io.renbeza.client.domain

/**
 * The application identifiers configured on a terminal, by AID.
 */
interface TerminalPolicy {

    /**
     * The configured AIDs, keyed by AID.
     */
    val configuredApplicationIds: Map<String, AcquirerAid>

    /**
     * Returns the configured [AcquirerAid] for the given [aid], or null if it is not configured.
     */
    fun configuredOrNull(aid: String): AcquirerAid? =
        configuredApplicationIds[aid]
}
