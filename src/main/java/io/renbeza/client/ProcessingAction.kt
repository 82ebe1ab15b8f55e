package io.renbeza.client

/**
 * An action that can be told how the payment app's processing of its request goes.
 *
 * @param T the type of the result
 */
interface ProcessingAction<T> : Action<T> {

    /**
     * True if the action wants [onProcessing] updates.
     */
    val processingUpdates: Boolean

    /**
     * Called with each processing update of the request.
     *
     * @param request the request, or null when no request id could be obtained
     * @param status the processing status
     */
    fun onProcessing(request: Request?, status: String)
}
