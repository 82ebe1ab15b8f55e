/*
 * Finds the base output type beneath any localising wrappers.
 */
package io.renbeza.client

/**
 * Helpers for [OutputType]s.
 */
object OutputUtil {

    /**
     * Get the output type that selects the form of the output: the [LocalisedOutputType.delegate]
     * of a localised type (through any number of wrappers), or [type] itself.
     *
     * @param type the requested output type
     * @return the type whose form is written
     */
    @JvmStatic
    fun delegate(type: OutputType<*>): OutputType<*> {
        var current = type
        // Nested wrappers unwrap fully: a localised type around a localised JSON type gives JSON,
        // and any other type returns at once.
        while (current is LocalisedOutputType<*>)
            current = current.delegate
        return current
    }
}
