package io.renbeza.client

/**
 * An exception for a [Failure] and the [Request] it ended. Its message is the failure,
 * preceded by the request when there is one.
 *
 * @param failure the failure
 * @param request the request that failed, or null
 */
class FailureException(
    failure: Failure,
    request: Request?,
) : RuntimeException(if (request == null) failure.toString() else "$request: $failure")
