package io.renbeza.client

/**
 * Given the options of a request before it is sent, so that it can set them.
 */
fun interface RequestHandlerOnRequestOptions : CallbackMethod {

    /**
     * Called with the request and its options before the request is sent.
     *
     * @param request the request, or null when no request id could be obtained
     * @param options the options of the request
     */
    fun onRequestOptions(request: Request?, options: RequestOptions)
}
