package io.renbeza.client.transaction

import io.renbeza.client.Action
import io.renbeza.client.Request

/**
 * An action that runs a transaction in the payment app and is told how its processing goes.
 *
 * @param T the type of the result
 */
interface TransactionAction<T> : Action<T> {

    /**
     * Called with each processing update of the transaction.
     *
     * @param request the request, or null when no request id could be obtained
     * @param status the processing status
     */
    fun onProcessing(request: Request?, status: String)
}
