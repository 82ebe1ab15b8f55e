/*
 * Static builders, callable from Java through JvmStatic and JvmOverloads, for blocks, flags,
 * elements, groups and rows. The content flag depends on the kind: fields always count as content,
 * labels never do, and texts count only when asked. Rows get their block as a marker, which a
 * layout later turns into the row's block.
 */
package io.renbeza.client.meta.receipt2

/**
 * Builds the parts of receipt layouts.
 */
object RowFactory {

    /** A block marker called [name], without flags. */
    @JvmStatic
    fun block(name: String): ReceiptBlock {
        return ReceiptBlock(name)
    }

    /** A block flag; see [ReceiptBlock.Flag]. */
    @JvmStatic
    @JvmOverloads
    fun flag(name: String, defaultOn: Boolean = false): ReceiptBlock.Flag {
        return ReceiptBlock.Flag(name, defaultOn)
    }

    /** A copy of [block] that also carries [flag]; [block] itself is left as it is. */
    @JvmStatic
    fun withFlag(block: ReceiptBlock, flag: ReceiptBlock.Flag): ReceiptBlock {
        // Set plus keeps the existing order and appends the flag; a flag that is already there
        // leaves the set unchanged.
        return ReceiptBlock(block.name, block.flags + flag)
    }

    /** The value of the field [name]. */
    @JvmStatic
    fun field(name: String, vararg options: RowOption): RowElement {
        return RowElement(RowElement.Kind.FIELD, name, options, true)
    }

    /** The label of the field [name]. */
    @JvmStatic
    fun label(name: String, vararg options: RowOption): RowElement {
        return RowElement(RowElement.Kind.LABEL, name, options, false)
    }

    /** The fixed text [value]. */
    @JvmStatic
    fun text(value: Char): RowElement {
        return text(value.toString())
    }

    /** The fixed text [value] with one option; [content] tells whether it counts as content. */
    @JvmStatic
    fun text(value: Char, option: RowOption, content: Boolean): RowElement {
        // Char forms turn the character into a one-character string and build the same element the
        // String form would.
        return text(value.toString(), arrayOf(option), content)
    }

    /** The fixed text [value]; [content] tells whether it counts as content. */
    @JvmStatic
    @JvmOverloads
    fun text(value: String, options: Array<out RowOption> = emptyArray(), content: Boolean = false): RowElement {
        return RowElement(RowElement.Kind.TEXT, value, options, content)
    }

    /** A group of the nodes among [parts], with the options among them. */
    @JvmStatic
    fun group(vararg parts: RowPart): RowGroup {
        // Parts that are neither node nor option are ignored; nodes and options each keep their
        // given order.
        return RowGroup(parts.filterIsInstance<RowNode>(), parts.filterIsInstance<RowOption>())
    }

    /** A row of [block] with [main] at the line's start and [extra] at its end. */
    @JvmStatic
    @JvmOverloads
    fun row(block: ReceiptBlock, main: RowNode, extra: Array<out RowNode>, numbered: Boolean = true): ReceiptRow {
        // The block goes in as the row's marker, so block stays null until a layout takes the
        // marker out. numbered is true unless stated.
        return ReceiptRow(block, main, extra, numbered)
    }
}
