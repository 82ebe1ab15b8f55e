/*
 * Writes a record as one CSV row through the FieldBuilder contract: each field call adds one cell
 * to a StringBuilder, and finish returns the text. Nested records, outputs and builders are
 * rendered to their own text first. Localised dates and amounts use their display text when the
 * output type has a locale. For example, index 3 with fields "a", null and "x,y" gives 3,a,,"x,y".
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.domain.Amount
import java.util.Date

/**
 * Builds one line of comma-separated values. Every field is one column, so rows of the same
 * record type line up: a null or omitted value is an empty cell, whatever its ifNull. With an
 * [index] the line starts with the index as its first column.
 */
class CsvOutputFormat<T>(
    type: OutputType<T>,
    /** The position of the record in a list, or null. */
    private val index: Int? = null
) : FieldBuilder<T>(OutputTypes.CSV, type) {

    /**
     * Holds the row as it grows; it is only read by finish and toString.
     */
    private val line = StringBuilder()

    init {
        // The index fills the first column, so the first field also needs a leading comma.
        if (index != null)
            line.append(index)
    }

    /**
     * Writes the cell, preceded by a comma unless it is the first column.
     */
    override fun appendEntry(name: String, value: Any?, ifNull: Boolean, alternate: Boolean): Boolean {
        // entryCount is still 0 while the first cell is written, because entry increments it only
        // after appendEntry returns.
        if (entryCount > 0 || index != null)
            line.append(',')
        // A cell with a quote is wrapped and the quote doubled: say "hi" becomes "say ""hi""".
        line.append(quote(text(value, alternate) ?: ""))
        // Always true, so empty cells are counted too and the comma rule keeps columns aligned.
        return true
    }

    /**
     * The copy has no index, so a nested record's row starts without an index column.
     */
    override fun copy(): CsvOutputFormat<T> =
        CsvOutputFormat(outputType)

    /**
     * The row is a String, cast to the requested type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun finish(): T =
        line.toString() as T

    /**
     * The text of a cell: a nested record as its own CSV line, a date as epoch milliseconds and an
     * enum by name, unless a localised field has a display text.
     */
    private fun text(value: Any?, alternate: Boolean): String? = when (value) {
        // A null value becomes an empty cell through the caller's empty-string fallback.
        null -> null
        is Describable -> describe(value, alternate, null).build() as String
        is FieldBuilder<*> -> value.result()?.toString()
        is Output -> value.toOutput(type(), alternate)?.toString()
        is Date -> displayDate(value) ?: value.time.toString()
        is Amount -> displayAmount(value) ?: value.toString()
        is Enum<*> -> value.name
        else -> value.toString()
    }

    /**
     * Encloses [text] in quotes, doubling inner quotes, when it holds a comma, a quote or a line
     * break.
     */
    private fun quote(text: String): String =
        if (text.any { it == ',' || it == '"' || it == '\n' || it == '\r' })
            "\"" + text.replace("\"", "\"\"") + "\""
        else
            text

    /**
     * Shows the CSV form and the row written so far.
     */
    override fun toString(): String =
        "${type()}=$line"
}
