package io.renbeza.client.meta.json

import org.json.JSONObject

/**
 * Helpers for JSON string literals.
 */
object JsonStrings {

    /**
     * Write [text] as a JSON string literal: in double quotes, with quotes, backslashes and
     * control characters escaped.
     *
     * @param text the text
     * @return the string literal
     */
    @JvmStatic
    fun quote(text: CharSequence): String =
        JSONObject.quote(text.toString())
}
