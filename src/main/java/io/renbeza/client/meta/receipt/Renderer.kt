/*
 * Turns a receipt layout into fixed-width text lines. render walks the layout's rows in order,
 * skips rows whose block fails matchesState, and passes each remaining row to one Pass. The Pass
 * renders the row's main and extra nodes into Out records made of Pieces, splits the pieces into a
 * start part and an end part, and lays them out with lines and wrap. One Pass keeps alias values
 * across rows, so a row can read an alias set by an earlier row but not by a later one. Values and
 * labels come from maps copied at construction.
 */
package io.renbeza.client.meta.receipt

import io.renbeza.client.meta.receipt2.AlignEnd
import io.renbeza.client.meta.receipt2.Alias
import io.renbeza.client.meta.receipt2.Alignment
import io.renbeza.client.meta.receipt2.CenterAlignment
import io.renbeza.client.meta.receipt2.Chunked
import io.renbeza.client.meta.receipt2.DefaultValue
import io.renbeza.client.meta.receipt2.FillLine
import io.renbeza.client.meta.receipt2.Inline
import io.renbeza.client.meta.receipt2.Mask
import io.renbeza.client.meta.receipt2.PadStart
import io.renbeza.client.meta.receipt2.PatternCondition
import io.renbeza.client.meta.receipt2.ReceiptBlock
import io.renbeza.client.meta.receipt2.ReceiptLayout
import io.renbeza.client.meta.receipt2.ReceiptRow
import io.renbeza.client.meta.receipt2.RowElement
import io.renbeza.client.meta.receipt2.RowGroup
import io.renbeza.client.meta.receipt2.RowNode
import io.renbeza.client.meta.receipt2.RowOption
import io.renbeza.client.meta.receipt2.SkipIfEmpty
import io.renbeza.client.meta.receipt2.Spacer
import io.renbeza.client.meta.receipt2.Title
import io.renbeza.client.meta.receipt2.Verbatim
import io.renbeza.client.meta.receipt2.matchesState
import io.renbeza.client.meta.text.align
import io.renbeza.client.meta.text.padLeft
import io.renbeza.client.meta.text.padRight
import java.util.Locale

/**
 * Renders receipt layouts over field values and labels.
 *
 * A field prints its entry in [values] ([NameValue.value] for a [NameValue], else its string
 * form); a label prints its entry in [labels], else the [NameValue.name] of the field's value,
 * else nothing. Only the rows of blocks that match [state] print.
 *
 * Every line is as wide as the layout: the line's end part, from its first [AlignEnd] piece or
 * else from its extra parts, goes to the right edge with the layout's pad char before it; a line
 * without one is placed by its [Alignment], else at the left.
 */
class Renderer @JvmOverloads constructor(
    values: Map<String, Any?>,
    labels: Map<String, String> = emptyMap(),
    private val state: ReceiptBlock.State? = ReceiptBlock.State()
) {

    /**
     * Copying means later changes to the caller's maps do not reach renders made with this
     * instance.
     */
    private val values: Map<String, Any?> = HashMap(values)
    private val labels: Map<String, String> = HashMap(labels)

    /**
     * A field value that brings its own label: [name] is the label, [value] the value.
     */
    class NameValue(private val name: String?, private val value: String?) {

        /** @return the label of the value, or null */
        fun name(): String? = name

        /** @return the value, or null */
        fun value(): String? = value
    }

    /**
     * One entry per printed row: the row's lines at the layout's width, joined by line breaks.
     * Rows whose blocks do not match the state, whose conditions fail, or whose parts are all
     * dropped as empty print nothing; a [Spacer] row prints only after a line that is not blank.
     */
    fun render(layout: ReceiptLayout): List<String> {
        // Each render gets a new Pass, so aliases recorded in one render never reach the next.
        val pass = Pass(layout)
        val printed = ArrayList<String>()
        for (row in layout) {
            // Rows not yet placed in a block never print, because matchesState rejects a null
            // block; with a null state every placed row prints.
            if (!matchesState(row.block, state)) {
                continue
            }
            // Only the last physical line of the previous printed row is passed, for the Spacer
            // rule. Rows skipped by state do not count, and a spacer before anything has printed
            // gives nothing.
            val lines = pass.row(row, printed.lastOrNull()?.substringAfterLast('\n')) ?: continue
            printed.add(lines.joinToString("\n"))
        }
        return printed
    }

    /**
     * The receipt's lines at the layout's width, one entry per line.
     */
    fun renderLines(layout: ReceiptLayout): List<String> {
        // One render entry can hold several lines joined by line breaks, so a row that wrapped to
        // two lines gives two entries here.
        return render(layout).flatMap { it.split('\n') }
    }

    /** A piece of text of a line; [atEnd] starts the line's end part. */
    private class Piece(val text: String, var atEnd: Boolean, val fill: Boolean)

    /**
     * A rendered node: its pieces, whether it kept a content element, how many of its content
     * elements printed a value, whether it drops with an empty group, and what it asks of its line.
     */
    private class Out(
        val pieces: List<Piece>,
        val content: Boolean,
        val filled: Int,
        val dependent: Boolean,
        val alignment: Alignment?,
        val title: Boolean,
        val spacer: Boolean
    ) {
        /**
         * Joined text of the pieces; group uses it to judge emptiness and to test its conditions.
         */
        val text: String get() = pieces.joinToString("") { it.text }
    }

    /** One rendering of [layout]; aliases recorded by earlier rows serve later ones. */
    private inner class Pass(layout: ReceiptLayout) {

        /**
         * Every line is padded to this width, and wrap cuts lines that are longer.
         */
        private val width = layout.minWidthValue
        /**
         * The pad char goes between the start and end parts and in front of right-edge lines; a
         * layout without one uses a space.
         */
        private val gap = (layout.padCharValue ?: ' ').toString()
        /**
         * Title uppercasing uses Locale.ROOT when the layout gives no locale, so the result does
         * not depend on the device locale.
         */
        private val locale = layout.localeValue ?: Locale.ROOT
        /**
         * Maps an alias name to the last value recorded under it. element writes these entries,
         * and valueOf reads them only as a fallback.
         */
        private val aliases = HashMap<String, String>()

        private fun valueOf(name: String): String? {
            val value = values[name]
            // The values map comes first, with a NameValue unwrapped to its value. An alias is
            // used only when the map has nothing there or a null. Example: values has no TOTAL,
            // but an earlier element with Alias TOTAL printed "12.00", so this gives "12.00".
            return (if (value is NameValue) value.value() else value?.toString()) ?: aliases[name]
        }

        private fun labelOf(name: String): String? {
            // An entry in labels wins over the label a NameValue carries.
            return labels[name] ?: (values[name] as? NameValue)?.name()
        }

        private fun holds(options: List<RowOption>, own: String): Boolean {
            // Only PatternCondition options are tested, and with none the result is true. Each
            // test gets the element's own text, plus valueOf to look up other fields.
            return options.filterIsInstance<PatternCondition>().all { it.test(own, ::valueOf) }
        }

        /**
         * Any other node kind, such as a block marker still among a row's elements, renders
         * nothing.
         */
        private fun node(node: RowNode): Out? {
            return when (node) {
                is RowElement -> element(node)
                is RowGroup -> group(node.elements, node.options)
                else -> null
            }
        }

        private fun element(element: RowElement): Out? {
            val options = element.options
            // A field without a value of its own tries its Alias names in order and takes the
            // first one that resolves.
            var value = when (element.kind) {
                RowElement.Kind.FIELD -> valueOf(element.name) ?: options.filterIsInstance<Alias>().firstNotNullOfOrNull { valueOf(it.name) }
                RowElement.Kind.LABEL -> labelOf(element.name)
                RowElement.Kind.TEXT -> element.name
            }.orEmpty()
            // An empty result, including a missing field, takes the first DefaultValue option, if
            // there is one.
            if (value.isEmpty()) {
                value = options.filterIsInstance<DefaultValue>().firstOrNull()?.value.orEmpty()
            }
            // Aliases are recorded before the condition check, so an element that drops out below
            // still passes its value to later elements and rows. The value recorded is the one
            // before masking, padding and chunking.
            options.filterIsInstance<Alias>().forEach { aliases[it.name] = value }
            val empty = value.isEmpty()
            // The element drops when its conditions fail, or when it has SkipIfEmpty and its
            // value, after any default, is empty.
            if (!holds(options, value) || SkipIfEmpty in options && empty) {
                return null
            }
            // Value options apply in the order given. Example: Mask with 4 visible and '*' on
            // "1234567890" gives "******7890"; Chunked with size 4 and ' ' then gives "**** **78
            // 90". A value no longer than the visible count is not masked.
            for (option in options) {
                value = when (option) {
                    is Mask -> if (value.length <= option.visible) value else option.maskChar.toString().repeat(value.length - option.visible) + value.takeLast(option.visible)
                    is PadStart -> padLeft(value, option.length, option.padChar.toString())
                    is Chunked -> value.chunked(option.size).joinToString(option.separator.toString())
                    else -> value
                }
            }
            // Without Verbatim, LF or CRLF becomes a space and the value stays on one line. With
            // Verbatim the breaks stay, and wrap starts a new line at each one.
            if (Verbatim !in options) {
                value = value.replace(LINE_BREAK, " ")
            }
            // A field always counts as content; a label or text counts only when it was built with
            // content set.
            val counts = element.kind == RowElement.Kind.FIELD || element.content
            // filled is 1 only for a content element whose value was not empty before the value
            // options ran. dependent marks a non-content element with SkipIfEmpty, which its group
            // drops when the group turns out empty.
            return Out(
                listOf(Piece(value, AlignEnd in options, FillLine in options)),
                counts,
                if (counts && !empty) 1 else 0,
                !counts && SkipIfEmpty in options,
                options.filterIsInstance<Alignment>().firstOrNull(),
                Title in options,
                Spacer in options
            )
        }

        /** The number of content elements in [node], printed or not. */
        private fun contentCount(node: RowNode): Int {
            // Counts the content elements in the layout tree, including those that dropped out, so
            // group can tell a group with content from one without.
            return when (node) {
                is RowElement -> if (node.kind == RowElement.Kind.FIELD || node.content) 1 else 0
                is RowGroup -> node.elements.sumOf { contentCount(it) }
                else -> 0
            }
        }

        /**
         * A group whose content elements all dropped out drops out too. A group is empty when none
         * of its content elements printed a value, or, without content elements, when its texts
         * are all empty. An empty group loses its dependent texts.
         */
        private fun group(nodes: List<RowNode>, options: List<RowOption>): Out? {
            // Nodes that rendered to null are gone from here on, and filled adds up only the nodes
            // that were kept.
            val kept = nodes.mapNotNull { node(it) }
            val filled = kept.sumOf { it.filled }
            val content = nodes.sumOf { contentCount(it) } > 0
            // With content elements, empty means none of them printed a value. Without any, empty
            // means every text that is not dependent is empty.
            val empty = if (content) filled == 0 else kept.filterNot { it.dependent }.all { it.text.isEmpty() }
            val parts = if (empty) kept.filterNot { it.dependent } else kept
            // Example: a label "Tip:" with SkipIfEmpty beside a field TIP with SkipIfEmpty. When
            // TIP is empty, the field drops and the group counts as empty, so the dependent label
            // is removed and the group returns null. A group with content also drops when none of
            // its remaining parts is content.
            if (parts.isEmpty() || content && parts.none { it.content }) {
                return null
            }
            val pieces = parts.flatMap { it.pieces }
            // Group conditions test the joined text of the pieces that are left. SkipIfEmpty on
            // the group drops it when it is empty by the rule above.
            if (!holds(options, pieces.joinToString("") { it.text }) || SkipIfEmpty in options && empty) {
                return null
            }
            // Inline clears the AlignEnd marks of the inner pieces so the whole group stays in one
            // part. The Piece objects are changed in place.
            if (Inline in options) {
                pieces.forEach { it.atEnd = false }
            }
            // parts is not empty here and every Out carries at least one piece, so the group's
            // AlignEnd marks its first piece as the start of the end part.
            if (AlignEnd in options) {
                pieces.first().atEnd = true
            }
            // A group is never dependent. It takes its own Alignment, else the first one among its
            // parts, and title and spacer flags from any part carry upward.
            return Out(
                pieces,
                parts.any { it.content },
                filled,
                false,
                options.filterIsInstance<Alignment>().firstOrNull() ?: parts.firstNotNullOfOrNull { it.alignment },
                Title in options || parts.any { it.title },
                Spacer in options || parts.any { it.spacer }
            )
        }

        /**
         * The lines of [row], or null when it prints nothing. The line's end part starts at the
         * first [AlignEnd] piece, else at the extra parts.
         */
        fun row(row: ReceiptRow, previous: String?): List<String>? {
            // main goes through a group with no options so the same emptiness rules apply to it.
            // The row prints nothing only when both main and the extra group drop.
            val main = group(listOf(row.main), emptyList())
            val extra = if (row.extra.isEmpty()) null else group(row.extra, emptyList())
            val outs = listOfNotNull(main, extra)
            // A spacer flag from any part makes the row print only after a line that is not blank.
            if (outs.isEmpty() || outs.any { it.spacer } && (previous == null || previous.isBlank())) {
                return null
            }
            val pieces = outs.flatMap { it.pieces }
            // Example: main "Total" and one extra "12.00" with no AlignEnd give split 1, start
            // "Total" and end "12.00". Without extras the whole row is start. If main dropped but
            // the extras remain, split is 0 and everything goes to the end part.
            var split = pieces.indexOfFirst { it.atEnd }
            if (split < 0) {
                split = if (extra != null) main?.pieces?.size ?: 0 else pieces.size
            }
            // fixed is the total length of the pieces that are not fill. A fill piece is expanded
            // by padRight over an empty string to width minus fixed, for example 22 with width 32
            // and ten fixed characters.
            val fixed = pieces.filterNot { it.fill }.sumOf { it.text.length }
            fun join(part: List<Piece>) = part.joinToString("") { piece ->
                if (!piece.fill || piece.text.isEmpty() || fixed >= width) {
                    if (piece.fill) "" else piece.text
                } else {
                    padRight("", width - fixed, piece.text)
                }
            }
            // A title from any part uppercases both parts in the pass locale and forces center
            // alignment over any Alignment option.
            val title = outs.any { it.title }
            var start = join(pieces.subList(0, split))
            var end = join(pieces.subList(split, pieces.size))
            if (title) {
                start = start.uppercase(locale)
                end = end.uppercase(locale)
            }
            return lines(start, end, if (title) CenterAlignment else outs.firstNotNullOfOrNull { it.alignment })
        }

        /**
         * Fits [start] and [end] on one line when they fit, with the pad char between them;
         * else the start wraps and the end follows at the right edge.
         */
        private fun lines(start: String, end: String, alignment: Alignment?): List<String> {
            val startLines = wrap(start)
            // With no end part, each wrapped start line is padded on the right to the width, or
            // placed by the line's Alignment.
            if (end.isEmpty()) {
                return startLines.map { if (alignment == null) padRight(it, width) else align(it, width, alignment) }
            }
            val endLines = wrap(end)
            // Example: width 32, start "Total" and end "12.00" give padRight("Total", 27, gap)
            // followed by "12.00", one line of 32 characters.
            if (startLines.size == 1 && endLines.size == 1 && start.length + end.length <= width) {
                return listOf(padRight(start, width - end.length, gap) + end)
            }
            // Otherwise the start lines come first, padded on the right, and the end lines follow,
            // padded with the gap to the right edge. An empty start adds no blank line.
            return (if (start.isEmpty()) emptyList() else startLines.map { padRight(it, width) }) + endLines.map { padLeft(it, width, gap) }
        }

        /** Breaks [text] at its line breaks, then at the last space that fits, else at the width. */
        private fun wrap(text: String): List<String> {
            // Explicit line breaks here can only come from Verbatim values; each one starts a new
            // line before width wrapping.
            return text.split('\n').flatMap { line ->
                val lines = ArrayList<String>()
                var rest = line
                while (rest.length > width) {
                    // The search runs back from index width, so a space exactly at the width
                    // counts. Example: width 10 and "hello brave world" give "hello", "brave",
                    // "world", with each space at the cut dropped.
                    val cut = rest.lastIndexOf(' ', width)
                    // When no space is found, or the only one is at index 0, the line is cut hard
                    // at the width.
                    if (cut > 0) {
                        lines.add(rest.substring(0, cut))
                        rest = rest.substring(cut + 1)
                    } else {
                        lines.add(rest.substring(0, width))
                        rest = rest.substring(width)
                    }
                }
                lines.add(rest)
                lines
            }
        }
    }

    private companion object {
        /**
         * Matches LF and CRLF; a lone CR is left as it is.
         */
        val LINE_BREAK = Regex("\r?\n")
    }
}
