package io.renbeza.client

/**
 * An object that can be converted to structured output: a string, JSON, CSV or a bundle, as the
 * given [OutputType] selects.
 */
interface Output {

    /**
     * Check if this object can no longer change, so that output built from it may be cached.
     *
     * @return true if the content is immutable
     */
    fun immutable(): Boolean

    /**
     * Convert this object to the given output [type].
     *
     * @param type the output type, one of [OutputTypes] or a type of its own
     * @param alternate selects the alternate form of the output
     * @param index the position of this object in a list, or null
     * @param logLevel the log level the output is meant for, or null
     * @param tag the log tag the output is meant for, or null
     * @return the output
     */
    fun <T> toOutput(
        type: OutputType<T>,
        alternate: Boolean = false,
        index: Int? = null,
        logLevel: Int? = null,
        tag: String? = null,
    ): T
}
