package io.renbeza.client.meta.logging

import java.util.Locale

/**
 * A log message kept as its format string and arguments; the text is formatted once, when it
 * is first read.
 *
 * @param format the format string, as for [String.format]
 * @param args the arguments of the format string
 */
class LogEntry(
    private val format: String,
    private vararg val args: Any?,
) {

    /**
     * The formatted text.
     */
    val message: String by lazy(LazyThreadSafetyMode.PUBLICATION) {
        if (args.isEmpty()) format else String.format(Locale.US, format, *args)
    }

    /**
     * Returns the formatted text.
     */
    override fun toString(): String =
        message
}
