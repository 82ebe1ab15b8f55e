/*
 * Turns the LogWriter contract into a level-filtered log. A single level property drives
 * isLoggable, and each logging method checks it before doing any work. The final text then goes to
 * write under the log's own tag or the caller's. Messages are formatted with Locale.US, and an
 * error's stack trace is added as text after the message.
 */
package io.renbeza.client.meta.logging

import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

/**
 * The library's log: messages are written through [write] under a [tag] when their level (Android's
 * `Log.VERBOSE` 2 to `Log.ASSERT` 7) is at least [level].
 */
interface Logger : LogWriter {

    /** The tag under which this log writes. */
    val tag: String

    /** The lowest level that is written. */
    val level: Int

    /**
     * Bridges the LogWriter method to the tag property.
     */
    override fun tag(): String =
        tag

    /**
     * Inclusive: with level 4, levels 4 to 7 are written and levels 2 and 3 are skipped.
     */
    override fun isLoggable(level: Int): Boolean =
        level >= this.level

    /**
     * Returns the [format] string formatted with [args].
     *
     * @throws java.util.IllegalFormatException if the arguments do not fit the format
     */
    fun format(format: String, args: Array<out Any?>): Any =
        if (args.isEmpty()) format else String.format(Locale.US, format, *args)

    /**
     * Returns the [format] string formatted with [first] and [rest].
     */
    fun format(format: String, first: Any?, vararg rest: Any?): Any =
        format(format, arrayOf(first, *rest))

    /**
     * Writes the prepared [message] under [tag] at [level], if that level is logged.
     */
    fun emit(tag: String, level: Int, message: Any) {
        // The message is passed through as it is, with no format arguments.
        if (isLoggable(level)) write(tag, level, message)
    }

    /**
     * Writes [message] under [tag] at [level], if that level is logged; with [args] the message is
     * a format string for them.
     */
    fun log(tag: String, level: Int, message: Any, vararg args: Any?) {
        // The arguments go to write unformatted, so how they are applied is up to write.
        if (isLoggable(level)) write(tag, level, message, *args)
    }

    /**
     * Writes the [format] string formatted with [args] at [level], followed by the stack trace of
     * [throwable] if there is one, if that level is logged.
     */
    fun log(level: Int, throwable: Throwable?, format: String, args: Array<out Any?>) {
        // Checked first, so a skipped level costs neither formatting nor a stack trace.
        if (!isLoggable(level)) return
        // May throw IllegalFormatException when the arguments do not fit the format.
        val message = format(format, args).toString()
        // This overload always writes under the log's own tag, with no tag from the caller.
        write(tag, level, if (throwable == null) message else message + "\n" + stackTraceOf(throwable))
    }

    /**
     * Renders the stack trace as text so it can be joined to the message in one write.
     */
    private fun stackTraceOf(throwable: Throwable): String {
        val text = StringWriter()
        // use closes the PrintWriter, which flushes everything into the StringWriter before it is
        // read.
        PrintWriter(text).use { throwable.printStackTrace(it) }
        // The trailing line break is trimmed so the written message does not end with a blank
        // line.
        return text.toString().trimEnd()
    }
}
