package io.renbeza.client

/**
 * A kind of output that an [Output] can be converted to, producing values of type [T].
 *
 * The built-in types are in [OutputTypes]; an object converts itself to those in
 * [Output.toOutput]. Any other type converts the object itself in [outputFrom].
 */
interface OutputType<T> {

    /**
     * Convert [output] to this output type.
     *
     * @param output the object to convert
     * @param alternate selects the alternate form of the output
     * @param index the position of the object in a list, or null
     * @param logLevel the log level the output is meant for, or null
     * @param tag the log tag the output is meant for, or null
     * @return the output
     */
    fun outputFrom(output: Output, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T
}
