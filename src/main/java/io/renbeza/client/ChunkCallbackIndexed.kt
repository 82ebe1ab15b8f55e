package io.renbeza.client

/**
 * Receives the values of a [ChunkedList] chunk by chunk, with the index of each value.
 *
 * @param T the type of the values
 */
fun interface ChunkCallbackIndexed<T> {

    /**
     * Called with a value, the chunk it came in and its index.
     *
     * @param value the value
     * @param flag the flag passed with the value
     * @param chunk the chunk the value came in
     * @param index the index of the value
     * @return true to go on receiving
     */
    operator fun invoke(value: T, flag: Boolean, chunk: ChunkedList.Chunk, index: Int): Boolean
}
