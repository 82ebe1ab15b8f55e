/*
 * A row is a RowGroup whose elements are the block marker if given, then the main node, then the
 * extras. main and extra are also kept apart, and Renderer reads those two instead of the
 * elements. serialize builds the row's text form from the elements without markers, and equality
 * adds the block and the numbered flag to the group's equality.
 */
package io.renbeza.client.meta.receipt2

/**
 * One row of a receipt layout: a [main] part at the line's start and [extra] parts that go to
 * the line's end. The block marker given on creation stays among the elements until a layout
 * takes it out and assigns [block].
 *
 * @param numbered whether the row counts in the layout's numbered rows
 */
class ReceiptRow(
    marker: ReceiptBlock?,
    val main: RowNode,
    extra: Array<out RowNode>,
    val numbered: Boolean
) : RowGroup(listOfNotNull(marker, main) + extra) {

    /** The extra parts, in order. */
    val extra: List<RowNode> = extra.toList()

    /** The block this row belongs to, once a layout has placed it. */
    var block: ReceiptBlock? = null
        /**
         * Only code in this module, such as RowBlocks.assign, can set the block.
         */
        internal set

    /**
     * The row as one line of text: block, "#" when numbered, then its parts separated by " | ".
     *
     * @return the line, or null when the row holds nothing but block markers
     */
    fun serialize(): String? {
        // Markers are skipped, so the block in the text comes from block and not from the marker
        // still held among the elements.
        val parts = elements.filter { it !is ReceiptBlock }
        if (parts.isEmpty()) {
            return null
        }
        // Example: a numbered row in block "S" with a field TOTAL and the text "EUR" gives
        // S#={TOTAL} | "EUR". A row not yet placed starts with "#=" or "=".
        return (block?.toText() ?: "") + (if (numbered) "#" else "") + "=" + parts.joinToString(" | ") { it.toText() }
    }

    override fun equals(other: Any?): Boolean {
        // Beyond the group's equality, two rows also need the same block and the same numbered
        // flag.
        return super.equals(other) && other is ReceiptRow && block == other.block && numbered == other.numbered
    }

    override fun hashCode(): Int {
        return super.hashCode() * 31 + (block?.hashCode() ?: 0)
    }
}
