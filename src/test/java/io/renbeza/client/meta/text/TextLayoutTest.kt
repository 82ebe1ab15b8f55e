/*
 * Tests the text helpers that trim, measure, align and pad lines, and alignColumns, which gives
 * every column the widest width. A Span reads as first non-blank index, width, last non-blank
 * index and line length: "  ab " gives 2, 2, 3, 5. Padding takes its characters from a pad string
 * repeated in a cycle. Centre, right and left alignment are compared against each other, and text
 * longer than the width is left as it is.
 */
package io.renbeza.client.meta.text

import io.renbeza.client.meta.receipt2.Alignment
import io.renbeza.client.meta.receipt2.CenterAlignment
import io.renbeza.client.meta.receipt2.RightAlignment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.util.LinkedList

class TextLayoutTest {

    /**
     * An Alignment that overrides nothing behaves as left alignment in these cases.
     */
    private val left = object : Alignment() {}

    /**
     * Records the width and flag of its last align call, so the test can read back what
     * alignColumns gave each column.
     */
    private class Cell(private val width: Int, private val aligned: Boolean) : Column {
        var result: Pair<Int, Boolean>? = null
        override fun width() = width
        override fun isAligned() = aligned
        override fun align(width: Int, aligned: Boolean) {
            result = width to aligned
        }
    }

    @Test
    fun trimBoundsFindsTheTextBetweenWhitespace() {
        assertEquals(Span(2, 2, 3, 5), trimBounds("  ab "))
        assertEquals(Span(0, 3, 2, 3), trimBounds("a b"))
        // an all-whitespace line keeps width 1, an empty one gets width 0
        assertEquals(Span(2, 1, 2, 3), trimBounds("   "))
        assertEquals(Span(0, 0, -1, 0), trimBounds(""))
    }

    @Test
    fun widestSpanKeepsTheFirstOfEquallyWideLines() {
        val lines = LinkedList(listOf(" ab ", "cd  ", "  xyz", "uvw", "     "))
        // "  xyz" and "uvw" are both 3 wide; the earlier one, at index 2 of length 5, wins.
        assertEquals(Span(2, 3, 4, 5), widestSpan(lines))
        assertEquals(Span(2, 3, 4, 5), lines.findWidestSpan())
        // The longest raw line counts here, whitespace included: "  xyz" and "     " are both 5.
        assertEquals(5, widestLength(lines))
        // an empty line is still chosen; no lines give an empty span
        assertEquals(Span(0, 0, -1, 0), widestSpan(LinkedList(listOf(""))))
        // No lines give last index 0, unlike the -1 of a single empty line.
        assertEquals(Span(0, 0, 0, 0), widestSpan(LinkedList()))
        assertEquals(Span(0, 0, 0, 0), LinkedList<String>().findWidestSpan())
        assertEquals(0, widestLength(LinkedList()))
    }

    @Test
    fun alignLinePadsBySide() {
        // centre: the left side gets the smaller half, and the pad cycle restarts on each side
        assertEquals("-=ab-=-", alignLine("ab", 7, CenterAlignment, "-="))
        assertEquals("-=-ab", alignLine("ab", 5, RightAlignment, "-="))
        assertEquals("ab-=-", alignLine("ab", 5, left, "-="))
        // longer text is never cut
        assertEquals("abcdef", alignLine("abcdef", 3, CenterAlignment, " "))
        assertEquals("abcdef", alignLine("abcdef", 3, RightAlignment, " "))
    }

    @Test
    fun alignSplitsAsAlignLine() {
        for (alignment in listOf(CenterAlignment, RightAlignment, left)) {
            for (width in 0..8) {
                // Widths 0 to 3 are shorter than or equal to the text, so the no-cut case is
                // covered for every alignment.
                assertEquals(alignLine("abc", width, alignment, "*."), align("abc", width, alignment, "*."))
            }
        }
        // The pad defaults to a space; 3 spare columns split 1 left and 2 right.
        assertEquals(" ab  ", align("ab", 5, CenterAlignment))
    }

    @Test
    fun padHelpersCycleThePad() {
        assertEquals("ab-=-", padTo("ab", 5, "-="))
        assertEquals("ab-=-", padRight("ab", 5, "-="))
        // left padding starts its cycle at the far left
        assertEquals("-=-ab", padLeft("ab", 5, "-="))
        assertEquals("   ab", padLeft("ab", 5))
        assertEquals("ab   ", padRight("ab", 5))
        assertEquals("abc", padLeft("abc", 2))
        // an empty pad only fails once padding is needed
        assertEquals("ab", padTo("ab", 2, ""))
        // This throws only when the width exceeds the text and padding is actually needed.
        assertThrows(ArithmeticException::class.java) { padTo("ab", 3, "") }
        assertThrows(ArithmeticException::class.java) { padLeft("ab", 3, "") }
    }

    @Test
    fun alignColumnsLinesUpToTheWidest() {
        val cells = listOf(Cell(3, false), null, Cell(7, false), Cell(5, true))
        // Null entries are skipped. The result is the widest width, 7, and because one cell is
        // aligned, every cell is told true.
        assertEquals(7, cells.alignColumns())
        assertEquals(listOf(7 to true, 7 to true, 7 to true), cells.filterNotNull().map { it.result })

        val plain = setOf(Cell(2, false), Cell(1, false))
        assertEquals(2, plain.alignColumns())
        assertEquals(listOf(2 to false, 2 to false), plain.map { it.result })
        // A list holding only null gives 0.
        assertEquals(0, listOf<Column?>(null).alignColumns())
    }
}
