/*
 * Each built-in type is a single named instance compared by identity, and converting to it always
 * goes back to the object's own toOutput.
 */
package io.renbeza.client

import android.os.PersistableBundle
import org.json.JSONObject

/**
 * The built-in output types. An [Output] converts itself to each of them in [Output.toOutput].
 */
object OutputTypes {

    /** The full string form. */
    @JvmField
    val STRING: OutputType<String> = BuiltIn("STRING")

    /** The short string form. */
    @JvmField
    val SHORT_STRING: OutputType<String> = BuiltIn("SHORT_STRING")

    /** A JSON-formatted string. */
    @JvmField
    val JSON: OutputType<String> = BuiltIn("JSON")

    /** A parsed JSON object. */
    @JvmField
    val JSON_OBJECT: OutputType<JSONObject> = BuiltIn("JSON_OBJECT")

    /** One line of comma-separated values. */
    @JvmField
    val CSV: OutputType<String> = BuiltIn("CSV")

    /** A persistable bundle with one entry per field. */
    @JvmField
    val BUNDLE: OutputType<PersistableBundle> = BuiltIn("BUNDLE")

    /**
     * A built-in type hands the conversion back to the object, which knows its own fields.
     */
    private class BuiltIn<T>(private val name: String) : OutputType<T> {

        // An Output must handle built-in types inside toOutput itself; calling outputFrom on one
        // from there would bounce between the two methods without end.
        override fun outputFrom(output: Output, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
            output.toOutput(this, alternate, index, logLevel, tag)

        // The name also shows in a wrapper's text, as in JSON(en_US).
        override fun toString(): String = name
    }
}
