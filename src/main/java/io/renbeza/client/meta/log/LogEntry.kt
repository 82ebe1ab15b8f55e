/*
 * Delays formatting a log message until message or toString is first read, so an entry that is
 * never written costs no formatting.
 */
package io.renbeza.client.meta.log

import java.util.Locale

/**
 * A log message kept as its [format] string and [args], with the [error] it reports, if any. The text is formatted
 * when it is first read.
 */
class LogEntry(val format: String, val args: Array<out Any?>, val error: Throwable? = null) {

    /**
     * The formatted text.
     */
    val message: String by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // PUBLICATION lets racing threads format at the same time but keeps a single published
        // result. With no args the format string is returned untouched, so a lone % is never
        // parsed. Locale.US keeps numbers the same whatever the device locale is.
        if (args.isEmpty()) format else String.format(Locale.US, format, *args)
    }

    /**
     * The formatted text, followed by the stack trace of [error] when there is one.
     */
    override fun toString() = if (error == null) message else "$message\n${error.stackTraceToString()}"
}
