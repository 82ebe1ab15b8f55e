package io.renbeza.client

/**
 * An action that the client runs in the payment app, producing a result of type [T] or a failure.
 *
 * @param T the type of the result
 */
interface Action<T> : FailureHandler {

    /**
     * Called when the action's request succeeds.
     *
     * @param request the request, or null when no request id could be obtained
     * @param result the result
     */
    fun onSuccess(request: Request?, result: T)

    /**
     * The callback through which a handler answers the client when the action waits for it, as on
     * an abort or when credentials are asked for.
     */
    interface Callback

    /**
     * A callback method that the action waits on: it answers through an [Action.Callback].
     */
    interface AwaitingCallbackMethod : CallbackMethod
}
