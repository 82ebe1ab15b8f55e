/*
 * Maps each batch type to a one-letter code and looks a type up from a name or a code. A string
 * lookup sends one-character text to the code lookup and longer text to a match on the constant
 * names. Lookups ignore case and throw IllegalArgumentException, with the input after a "!", when
 * nothing matches.
 */
package io.renbeza.client.domain

import java.util.Locale

/**
 * The type of a batch, with the one-character code the payment app sends for it.
 *
 * @param code the one-character code of the type
 */
enum class BatchType(private val code: Char) {

    /** A batch close: the batch is settled and a new one begins. */
    CLOSE('Z'),

    /** A report of the open batch, which stays open. */
    REPORT('X');

    /**
     * Lookup of batch types by name or code.
     */
    companion object Types {

        /**
         * Returns the batch type for a name (`"CLOSE"`) or a one-character code (`"Z"`), in any
         * case.
         *
         * @throws IllegalArgumentException if no type has that name or code
         */
        @JvmStatic
        fun of(type: String): BatchType {
            // Trimming first lets " Z " count as a one-character code.
            val text = type.trim()
            // A single character is always taken as a code, so "x" gives REPORT. Longer text is
            // matched on names in upper case under Locale.US, so " close " gives CLOSE. Text that
            // is empty after trimming matches no name and throws.
            return if (text.length == 1) of(text[0])
            else values().find { it.name == text.uppercase(Locale.US) } ?: throw IllegalArgumentException("!$type")
        }

        /**
         * Returns the batch type for the character code [type] of its code.
         *
         * @throws IllegalArgumentException if no type has that code
         */
        @JvmStatic
        @Deprecated("As of 1.7.1, use of(char)", ReplaceWith("of(type.toChar())"))
        fun of(type: Int): BatchType =
            of(type.toChar())

        /**
         * Returns the batch type for the one-character code [type], in any case.
         *
         * @throws IllegalArgumentException if no type has that code
         */
        @JvmStatic
        fun of(type: Char): BatchType =
            values().find { it.code == type.uppercaseChar() } ?: throw IllegalArgumentException("!$type")
    }
}
