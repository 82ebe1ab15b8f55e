package io.renbeza.client

/**
 * Told when a request has finally ended, whether it succeeded or failed.
 */
fun interface RequestHandlerOnFinal : CallbackMethod {

    /**
     * Called when a request has finally ended.
     *
     * @param manager the manager that ran the request
     * @param requestCode the code of the request, or null
     * @param request the request, or null when no request id could be obtained
     * @param result the result, or null when there is none
     */
    fun onFinal(manager: Manager<*>, requestCode: Long?, request: Request?, result: Any?)
}
