package io.renbeza.client.meta.text

import io.renbeza.client.meta.receipt2.Alignment
import io.renbeza.client.meta.receipt2.CenterAlignment
import io.renbeza.client.meta.receipt2.RightAlignment
import java.util.LinkedList

fun LinkedList<String>.maxLength(): Int {
    return maxOfOrNull { it.length } ?: 0
}

fun LinkedList<String>.findWidestSpan(): Span {
    // Ties keep the first line; an empty list gives a zero span.
    return map(::trimBounds).maxByOrNull { it.width } ?: Span(0,0,0,0)
}

/**
 * Yields the first and last non-whitespace index, the width between them and the line length: "
 * ab " gives 2, 3, width 2, length 5.
 */
fun trimBounds(line: String): Span {
    val to = line.length - 1
    var start = 0

    // Stops at the last index, so an all-whitespace line keeps width 1; an empty line gets width
    // 0.
    while (start < to && line[start].isWhitespace())
        start++

    var end = to
    if (start != to) {
        while (end > start && line[end].isWhitespace())
            end--
    }

    return Span(start, end - start + 1, end, line.length)
}

/**
 * _widest length_
 *
 * @return the maximum length of the lines
 */
fun widestLength(lines: LinkedList<String>): Int {
    return lines.maxLength()
}

/**
 * __widest span___
 *
 * @param lines a list of lines of text
 *
 * @return the widest [Span], or an empty one
 */
fun widestSpan(lines: LinkedList<String>): Span {
    var max: Span? = null

    for (line in lines) {

        val span = trimBounds(line)

        // Strict > keeps the first of equally wide lines; -1 lets an empty line still be chosen.
        if (span.width > (max?.width ?: -1))
            max = span
    }

    return max ?: Span(0,0,0,0)
}

/**
 * Lines up the non-null columns to the widest of their widths, flagged when any of them is aligned.
 *
 * @return the widest width
 */
fun <C : Collection<Column?>> C.alignColumns(): Int {

    // Two passes: find the widest non-null column and whether any is aligned, then align all to
    // that width.
    var aligned = false
    var width = 0

    for (column in this) {

        if (column != null) {

            width = width.coerceAtLeast(column.width())
            aligned = aligned || column.isAligned()
        }
    }

    for (column in this)
        column?.align(width, aligned)

    return width
}

/**
 *
 * @param widest the width to which to pad this value so it lines up with
 *  remaining widths, if any and
 * @param alignment the [Alignment]; [RightAlignment] pads on the left, [CenterAlignment] on both sides,
 *  any other on the right and
 * @param pad usually a single white-space [String] to pad the line with, never [String.isEmpty]
 *
 * @return [String]
 */
fun alignLine(text: CharSequence, widest: Int, alignment: Alignment, pad: String): String {

    return when (alignment) {

        RightAlignment -> padLeft(text, widest, pad)

        // Left padding gets the smaller half: "ab" in 7 gets 2 left, 3 right. Longer text is never
        // cut.
        CenterAlignment -> (widest - text.length).let { missing ->

            padTo(padLeft(text, text.length + missing/2, pad), widest, pad)
        }

        else -> padTo(text, widest, pad)
    }
}

fun padTo(text: CharSequence, width: Int, pad: String): String {

    return StringBuilder(text) .also {

        val padLength = pad.length
        var padIndex = 0

        while(it.length < width) {

            // Pad characters cycle: "ab", width 5, pad "-=" gives "ab-=-". An empty pad throws
            // once padding is needed.
            it.append(pad[padIndex++ % padLength])
        }

    }.toString()
}

fun padLeft(text: CharSequence, width: Int, pad: String = " "): String {

    return StringBuilder().also {

        val padLength = pad.length
        var padIndex = 0
        val missing = width - text.length

        // Padding is built before the text, so the pad cycle starts at its first character on the
        // far left.
        while(it.length < missing) {

            it.append(pad[padIndex++ % padLength])
        }

        it.append(text)

    }.toString()
}

fun align(text: CharSequence, width: Int, alignment: Alignment, pad: String = " "): String {

    return when {
        alignment == RightAlignment  -> padLeft(text, width, pad)
        // Same split as alignLine: "ab" in width 7 gets 2 left, 3 right.
        alignment == CenterAlignment -> ((width - text.length)/2).let { missing ->
            padRight(padLeft(text, missing + text.length, pad), width, pad)
        }
        else -> padRight(text, width, pad)
    }
}

fun padRight(text: CharSequence, width: Int, pad: String = " "): String {

    return StringBuilder(text) .also {

        val padLength = pad.length
        var padIndex = 0

        while(it.length < width) {

            it.append(pad[padIndex++ % padLength])
        }

    }.toString()
}
