/*
 * Turns a date or time format object into text so a layout can describe it; two SimpleDateFormats
 * with the same pattern describe the same way.
 */
package io.renbeza.client.meta.receipt

import java.text.SimpleDateFormat

/**
 * Text forms of the date and time formats of a receipt layout.
 */
object Formats {

    /**
     * A format as text: a [SimpleDateFormat] gives its pattern, anything else its string form,
     * null stays null.
     */
    @JvmStatic
    fun describe(format: Any?): String? {
        return when (format) {
            // A null format passes through, so no format stays distinct from an empty description.
            null -> null
            is SimpleDateFormat -> format.toPattern()
            else -> format.toString()
        }
    }
}
