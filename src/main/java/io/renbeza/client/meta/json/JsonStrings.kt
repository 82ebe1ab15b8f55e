package io.renbeza.client.meta.json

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
    fun quote(text: CharSequence): String {
        val json = StringBuilder(text.length + 2)
        json.append('"')
        for (c in text) {
            when (c) {
                '"' -> json.append("\\\"")
                '\\' -> json.append("\\\\")
                '\n' -> json.append("\\n")
                '\r' -> json.append("\\r")
                '\t' -> json.append("\\t")
                '\b' -> json.append("\\b")
                '\u000C' -> json.append("\\f")
                else -> if (c < ' ') json.append(String.format("\\u%04x", c.code)) else json.append(c)
            }
        }
        return json.append('"').toString()
    }
}
