/*
 * Defines what row factories accept: nodes, which render to text, and options, which render
 * through describe(). Option equality and hashing come only from the class and describe(), so an
 * option whose argument is left out of describe() equals the same option with another argument.
 */
package io.renbeza.client.meta.receipt2

/**
 * Anything [RowFactory.group] takes: a [RowNode] that is laid out, or a [RowOption] that shapes it.
 */
interface RowPart

/**
 * A part of a receipt row that is laid out: a [RowElement], a [RowGroup] or a [ReceiptBlock]
 * marker.
 */
interface RowNode : RowPart {

    /**
     * @return the text form of this node, as [ReceiptRow.serialize] writes it
     */
    fun toText(): String
}

/**
 * An option of a [RowElement] or [RowGroup]. Options with the same class and text form are equal.
 */
abstract class RowOption : RowPart {

    /**
     * @return the text form of this option: its class name, then its arguments in parentheses
     */
    open fun describe(): String = javaClass.simpleName

    override fun equals(other: Any?): Boolean {
        // Matching the classes as well keeps apart different option types that print the same
        // text.
        return this === other || other is RowOption && other.javaClass == javaClass && other.describe() == describe()
    }

    override fun hashCode(): Int {
        return describe().hashCode()
    }

    override fun toString(): String {
        return describe()
    }
}
