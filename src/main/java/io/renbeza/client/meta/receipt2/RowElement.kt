/*
 * A leaf node that holds a kind, a name, options and a content flag. Renderer uses kind to choose
 * between a value lookup, a label lookup and literal text, and options to drive defaults, aliases,
 * conditions and formatting. name can be changed so a layout can rename BLOCK fields, and equality
 * and hashCode both use name, so renaming an element changes how it compares.
 */
package io.renbeza.client.meta.receipt2

/**
 * One leaf of a receipt row: a field value, a label or a fixed text, with its options.
 *
 * @param content whether the element's value counts when [SkipIfEmpty] judges its group; a field
 *  always counts
 */
class RowElement(
    val kind: Kind,
    name: String,
    options: Array<out RowOption>,
    val content: Boolean
) : RowNode {

    /** What the element prints. */
    enum class Kind {
        /** The value of the field called [name]. */
        FIELD,
        /** The label of the field called [name]. */
        LABEL,
        /** The text [name] itself. */
        TEXT
    }

    /**
     * The field or label name, or the text itself. A layout renames BLOCK fields after their
     * block.
     */
    var name: String = name

    /** The options, in the order given; value options apply in this order. */
    val options: List<RowOption> = options.toList()

    override fun toText(): String {
        // Each option is written through its describe text with a space in front.
        val opts = options.joinToString("") { " " + it.describe() }
        // Examples: field TOTAL gives "{TOTAL}", its label gives "[TOTAL]", and content text EUR
        // gives "EUR" in quotes followed by "+", with any options after.
        return when (kind) {
            Kind.FIELD -> "{$name$opts}"
            Kind.LABEL -> "[$name$opts]"
            Kind.TEXT -> "\"$name\"" + (if (content) "+" else "") + opts
        }
    }

    override fun equals(other: Any?): Boolean {
        // Options are compared in order, so the same options in another order make elements
        // unequal.
        return this === other || other is RowElement && kind == other.kind && name == other.name && content == other.content && options == other.options
    }

    override fun hashCode(): Int {
        // content is left out of the hash; elements that differ only in it hash the same, which
        // equals allows.
        return (kind.hashCode() * 31 + name.hashCode()) * 31 + options.hashCode()
    }

    override fun toString(): String {
        return toText()
    }
}
