package io.renbeza.client

/**
 * An exception that carries a [Failure] and the [Request] it ended. Its message is the failure,
 * preceded by the request when there is one.
 *
 * @property failure the failure
 * @property request the request that failed, or null
 */
class FailureException(
    val failure: Failure,
    val request: Request?,
) : RuntimeException(if (request == null) failure.toString() else "$request: $failure")
