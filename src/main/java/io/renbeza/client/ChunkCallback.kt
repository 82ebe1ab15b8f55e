package io.renbeza.client

/**
 * Receives the values of a [ChunkedList] chunk by chunk.
 *
 * @param T the type of the values
 */
fun interface ChunkCallback<T> {

    /**
     * Called with a value and the chunk it came in.
     *
     * @param value the value
     * @param flag the flag passed with the value
     * @param chunk the chunk the value came in
     * @return true to go on receiving
     */
    operator fun invoke(value: T, flag: Boolean, chunk: ChunkedList.Chunk): Boolean
}
