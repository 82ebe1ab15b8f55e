/*
 * A code-and-text pair that writes itself as two fields into any output form.
 */
package io.renbeza.client.meta.dispatch

/**
 * A diagnostic message that the payment app attached to a record: a code and its text.
 */
data class DiagnosticMessage(
    /** The code of the message. */
    val code: String,
    /** The text of the message, or null. */
    val message: String?,
) : Describable {

    /**
     * The message uses ifNull false, so the bundle form leaves out a null text, while CSV still
     * writes an empty cell.
     */
    override fun <T> appendFields(builder: FieldBuilder<T>, alternate: Boolean, index: Int?): FieldBuilder<T> =
        builder.field("code", code)
            .field("message", message, false)
}
