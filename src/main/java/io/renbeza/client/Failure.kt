package io.renbeza.client

/**
 * A failure reported for a request: a failure code, its detail code and a message.
 *
 * @property code the failure code
 * @property detailCode the detail code within [code]
 * @property message the message
 */
class Failure(
    val code: Int,
    val detailCode: Int,
    val message: String,
) {

    /**
     * Wrap this failure, and the request it ended, in an exception that can be thrown or logged.
     *
     * @param request the request that failed, or null when no request id could be obtained
     * @return the exception carrying this failure and [request]
     */
    fun asFailureException(request: Request?): FailureException =
        FailureException(this, request)

    /**
     * Throws this failure as a [FailureException] without a request.
     */
    fun raiseFailureException(): Nothing =
        throw asFailureException(null)

    /**
     * Returns the failure as `code.detailCode: message`.
     */
    override fun toString(): String =
        "$code.$detailCode: $message"
}
