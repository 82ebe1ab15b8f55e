package io.renbeza.client

/**
 * Told when a request is aborted; it answers through the given [Action.Callback].
 */
fun interface RequestHandlerOnAbort : CallbackMethod {

    /**
     * Called when a request is aborted.
     *
     * @param request the request, or null when no request id could be obtained
     * @param aborted how the request was aborted
     * @param failure the failure that the abort gives
     * @param callback the callback to answer through
     */
    fun onAbort(request: Request?, aborted: Aborted, failure: Failure, callback: Action.Callback)

    /**
     * How a request was aborted.
     */
    interface Aborted
}
