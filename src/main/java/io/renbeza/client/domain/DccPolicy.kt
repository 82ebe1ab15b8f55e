package io.renbeza.client.domain

import io.renbeza.client.ClientCompatibility

/**
 * The dynamic currency conversion (DCC) policy of an acquirer terminal.
 */
interface DccPolicy {

    /**
     * The processor the policy is configured for, if known.
     */
    val processor: PaymentProcessor?

    /**
     * How far DCC is supported, or null if unknown.
     */
    val supported: ClientCompatibility?

    /**
     * True if the policy was derived from other settings rather than configured.
     */
    val derived: Boolean
}
