package io.renbeza.client.domain

import io.renbeza.client.meta.codec.DispatchListener

/**
 * A payment processor. The common ones are [PaymentProcessors]; a name that none of them
 * matches stands as an unknown processor.
 */
interface PaymentProcessor : DispatchListener {

    /**
     * True if the processor is not one of the [PaymentProcessors].
     */
    val unknown: Boolean
}
