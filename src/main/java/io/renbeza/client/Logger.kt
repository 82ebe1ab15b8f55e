/*
 * Turns each entry into one formatted line and hands it to a printer that can be replaced; the
 * default printer reorders its tag, level, message arguments into the priority, tag, message order
 * of Log.println. The supertype is named in full because it shares this class's simple name.
 */
package io.renbeza.client

import android.util.Log

/**
 * The log that an app gives the client. Messages at or above [level] go to the [printer], by
 * default Android's log. An app calls it as a function: `logger("Paid: %s", amount)`, or with a
 * throwable first, `logger(e, "Payment failed: %s", request)`.
 *
 * @property tag the tag under which messages are written
 * @property level the lowest level written, Android's `Log.VERBOSE` 2 to `Log.ASSERT` 7
 */
open class Logger @JvmOverloads constructor(
    override val tag: String = "Renbeza",
    override val level: Int = Log.INFO,
    private val printer: Printer = Printer { name, priority, message -> Log.println(priority, name, message) },
) : io.renbeza.client.meta.logging.Logger {

    /**
     * Where a [Logger] writes its lines.
     */
    fun interface Printer {

        /** Writes one [message] under [tag] at [level]. */
        fun print(tag: String, level: Int, message: String)
    }

    // The tag and level passed in are used as given, not this logger's own tag and level.
    override fun write(tag: String, level: Int, entry: Any, vararg args: Any?) {
        // The entry is converted to text before formatting, so any object can serve as the format.
        printer.print(tag, level, format(entry.toString(), args).toString())
    }

    /**
     * Writes the [format] string formatted with [args] at info level.
     */
    operator fun invoke(format: String, vararg args: Any?) =
        log(Log.INFO, null, format, args)

    /**
     * Writes the [format] string formatted with [args] at error level, followed by the stack trace
     * of [throwable].
     */
    operator fun invoke(throwable: Throwable?, format: String, vararg args: Any?) =
        log(Log.ERROR, throwable, format, args)
}
