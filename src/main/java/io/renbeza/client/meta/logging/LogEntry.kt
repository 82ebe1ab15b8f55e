package io.renbeza.client.meta.logging

/**
 * A log message kept as its format string and arguments; the text is formatted once, when it
 * is first read. The same entry as the call layer's.
 */
typealias LogEntry = io.renbeza.client.meta.log.LogEntry
