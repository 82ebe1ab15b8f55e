package io.renbeza.client.domain

import io.renbeza.client.meta.codec.NamedConstant

/**
 * A payment processor. The common ones are [PaymentProcessors]; a name that none of them
 * matches stands as an unknown processor.
 */
interface PaymentProcessor : NamedConstant {

    /**
     * True if the processor is not one of the [PaymentProcessors].
     */
    val unknown: Boolean
}
