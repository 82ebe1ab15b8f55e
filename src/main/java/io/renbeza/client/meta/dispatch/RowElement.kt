package io.renbeza.client.meta.dispatch

/**
 * A failure row: a failure code with its detail code and message.
 *
 * @property code the failure code
 * @property detailCode the detail code within [code]
 * @property message the message
 */
class RowElement(
    val code: Int,
    val detailCode: Int,
    val message: String,
) {

    /**
     * Throws the failure as an [IllegalArgumentException].
     */
    fun raiseFailureException(): Nothing =
        throw IllegalArgumentException(toString())

    /**
     * Returns the failure as `code.detailCode: message`.
     */
    override fun toString(): String =
        "$code.$detailCode: $message"
}
