/*
 * Shared steps that records use when producing output. These carry a localised type's locale and
 * PII choice over to another output type, parse JSON text into a JSONObject, and hand types that
 * are not built in to their own outputFrom. For example, JSON combined with a localised type that
 * has a French locale and excludes PII gives a localised JSON type with that same locale and
 * choice.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.Output
import io.renbeza.client.OutputType
import org.json.JSONObject

/**
 * Helpers shared by the records' [Output.toOutput].
 */
object OutputHelper {

    /**
     * Get [type] with the options of [options]: localised in the same way when [options] is a
     * [LocalisedOutputType], else [type] itself. For example the JSON that a JSON object output is
     * parsed from.
     *
     * @param type the output type to use
     * @param options the output type whose options are kept
     * @return the output type
     */
    @JvmStatic
    fun <T> withOptionsOf(type: OutputType<T>, options: OutputType<*>): OutputType<T> =
        if (options is LocalisedOutputType<*>) LocalisedOutputType(type, options.locale, options.includePii) else type

    /**
     * Parse a JSON-formatted string into an object.
     *
     * @param json the JSON text of an object
     * @return the object
     */
    @JvmStatic
    fun toJsonObject(json: String): JSONObject =
        JSONObject(json)

    /**
     * The output for a [type] that is not one of the built-in types: the type converts [output]
     * itself (for a localised type, its delegate does).
     *
     * @return the output
     */
    @JvmStatic
    fun <T> defaultOutput(type: OutputType<T>, output: Output, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
        if (type is LocalisedOutputType<T>)
            /**
             * A localised wrapper converts through its delegate, passing every argument on
             * unchanged.
             */
            type.delegate.outputFrom(output, alternate, index, logLevel, tag)
        else
            type.outputFrom(output, alternate, index, logLevel, tag)
}
