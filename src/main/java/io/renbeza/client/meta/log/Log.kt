package io.renbeza.client.meta.log

/**
 * The log of the call layer. Levels are Android's, `2` (verbose) to `7` (assert); callers ask [isLoggable] before
 * they prepare an entry.
 */
interface Log {

    /**
     * The tag used when a caller has none of its own.
     */
    fun defaultTag(): String

    /**
     * Whether entries of [level] are written.
     */
    fun isLoggable(level: Int): Boolean

    /**
     * Writes [entry] under [tag] at [level].
     */
    fun write(tag: String, level: Int, entry: LogEntry)

    /**
     * Writes any other [message] under [tag] at [level], as its string.
     */
    fun print(tag: String, level: Int, message: Any) = write(tag, level, LogEntry("%s", arrayOf(message)))

    /**
     * An entry for the [format] string and its [args].
     */
    fun format(format: String, vararg args: Any?): Any? = LogEntry(format, args)

    /**
     * An entry for the [format] string and its [args] that reports [error].
     */
    fun formatError(error: Throwable, format: String, vararg args: Any?): Any? = LogEntry(format, args, error)
}
