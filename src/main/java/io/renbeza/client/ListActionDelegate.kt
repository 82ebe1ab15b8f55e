package io.renbeza.client

/**
 * Open base class of list action objects: actions whose result arrives as a [ChunkedList], one
 * [ChunkedList.Chunk] at a time.
 *
 * @param first the first value the action was created with
 * @param second the second value the action was created with
 */
open class ListActionDelegate(
    first: Int,
    second: Int,
) : ActionDelegate(first, second)
