package io.renbeza.client

/**
 * Receives the failure of a request.
 */
fun interface FailureHandlerOnFailure : CallbackMethod {

    /**
     * Called when a request fails.
     *
     * @param manager the manager that ran the request
     * @param request the request, or null when no request id could be obtained
     * @param failure the failure
     */
    fun onFailure(manager: Manager<*>, request: Request?, failure: Failure)
}
