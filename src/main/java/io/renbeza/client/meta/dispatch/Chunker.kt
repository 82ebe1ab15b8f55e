package io.renbeza.client.meta.dispatch

/**
 * Splitting of long lists into chunks.
 */
object Chunker {

    /**
     * Where one chunk lies in its list.
     */
    data class ChunkState(
        /** The number of the chunk, from 0. */
        val chunk: Int,
        /** The index of the first element in the chunk. */
        val start: Int,
        /** The index after the last element in the chunk. */
        val end: Int,
        /** Whether this is the last chunk. */
        val last: Boolean,
        /** Whether the list was cut short at a limit. */
        val capped: Boolean,
    )
}
