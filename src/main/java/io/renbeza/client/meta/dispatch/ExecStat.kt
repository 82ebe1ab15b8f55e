package io.renbeza.client.meta.dispatch

/**
 * Statistics of executed entries.
 */
object ExecStat {

    /**
     * One executed entry.
     */
    data class EntryInfo(
        /** The id of the entry. */
        val id: Long,
        /** The name of the entry, or null. */
        val name: String?,
        /** Whether the entry was not expected. */
        val unexpected: Boolean,
        /** Whether the entry ran on the main thread. */
        val main: Boolean,
    )
}
