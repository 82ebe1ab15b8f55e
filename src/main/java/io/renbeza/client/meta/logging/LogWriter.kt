package io.renbeza.client.meta.logging

/**
 * A log that prepares entries before writing them, so that a message is only formatted when its
 * level is logged.
 */
interface LogWriter {

    /**
     * The tag under which this log writes.
     */
    fun tag(): String

    /**
     * Returns true if messages of the given [level] (Android's `Log.VERBOSE` 2 to `Log.ASSERT`
     * 7) are written.
     */
    fun isLoggable(level: Int): Boolean

    /**
     * Writes the message [entry] under [tag] at [level]; [args] are the arguments of an entry
     * that is a format string.
     */
    fun write(tag: String, level: Int, entry: Any, vararg args: Any?)

    /**
     * Returns an entry for the [format] string and its [args].
     */
    fun createEntry(format: String, vararg args: Any?): Any? =
        LogEntry(format, args)

    /**
     * Writes the prepared [entry] under [tag] at [level].
     */
    fun record(tag: String, level: Int, entry: LogEntry) =
        write(tag, level, entry.message)
}
