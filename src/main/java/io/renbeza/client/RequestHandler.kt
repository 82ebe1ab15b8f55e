package io.renbeza.client

/**
 * Handles every stage of a request: before it is sent ([onRequest], [onRequestOptions]), an abort
 * ([onAbort]), and its end ([onComplete], [onFinal]).
 */
interface RequestHandler :
    RequestHandlerOnAbort,
    RequestHandlerOnFinal,
    RequestHandlerOnRequest,
    RequestHandlerOnRequestOptions {

    /**
     * Called when a request has completed.
     *
     * @param manager the manager that ran the request
     * @param requestCode the code of the request, or null
     * @param request the request, or null when no request id could be obtained
     * @param result the result, or null when there is none
     */
    fun onComplete(manager: Manager<*>, requestCode: Long?, request: Request?, result: Any?)
}
