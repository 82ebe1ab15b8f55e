package io.renbeza.client.meta.text

/**
 * The bounds of the text on one line, as [trimBounds] finds them: the first non-whitespace index
 * [start], the [width] from it to the last non-whitespace index [end], and the line's [length].
 */
data class Span(
    val start: Int,
    val width: Int,
    val end: Int,
    val length: Int
)
