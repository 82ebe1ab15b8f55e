package io.renbeza.client

/**
 * A list whose elements arrive in chunks.
 */
interface ChunkedList {

    /**
     * One chunk of a [ChunkedList].
     */
    interface Chunk
}
