package io.renbeza.client

/**
 * A handler that is told about failed requests through [onFailure].
 */
interface FailureHandler : FailureHandlerOnFailure
