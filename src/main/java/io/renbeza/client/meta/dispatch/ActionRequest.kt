package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.ProcessingAction

/**
 * A request that an action sends to the payment app.
 *
 * @property payload the request's data, if any
 * @property details how the action takes part, if known
 */
class ActionRequest @JvmOverloads constructor(
    val payload: PersistableBundle?,
    val details: Details? = null,
) {

    /**
     * How an action takes part in its request.
     *
     * @property processingAction the action that follows the payment app's processing, if any
     */
    class Details(val processingAction: ProcessingAction<*>?)
}
