package io.renbeza.client

/**
 * Told about a request before it is sent to the payment app.
 */
fun interface RequestHandlerOnRequest : CallbackMethod {

    /**
     * Called with the request before it is sent.
     *
     * @param request the request, or null when no request id could be obtained
     */
    fun onRequest(request: Request?)
}
