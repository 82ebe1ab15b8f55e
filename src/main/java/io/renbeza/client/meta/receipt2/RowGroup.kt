/*
 * Holds an ordered, mutable list of row nodes and a fixed list of options, and is itself a row
 * node, so groups nest. Its text form puts each element's text and then each option's description
 * inside one pair of parentheses.
 */
package io.renbeza.client.meta.receipt2

/**
 * An ordered group of row nodes with the options that apply to the group as a whole. The
 * elements stay mutable, so a layout can take block markers out of them.
 */
open class RowGroup @JvmOverloads constructor(
    elements: Collection<RowNode>,
    options: Collection<RowOption> = emptyList()
) : RowNode, Iterable<RowNode> {

    /** The nodes of this group, in order. */
    val elements: MutableList<RowNode> = ArrayList(elements)

    /** The options of this group, in the order given. */
    val options: List<RowOption> = options.toList()

    override fun iterator(): MutableIterator<RowNode> {
        return elements.iterator()
    }

    override fun toText(): String {
        // Example: elements a and b with option Title give "(a b Title)"; an empty group with no
        // options gives "()".
        return (elements.map { it.toText() } + options.map { it.describe() }).joinToString(" ", "(", ")")
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is RowGroup && other.javaClass == javaClass && elements == other.elements && options == other.options
    }

    override fun hashCode(): Int {
        return elements.hashCode() * 31 + options.hashCode()
    }

    override fun toString(): String {
        return toText()
    }
}
