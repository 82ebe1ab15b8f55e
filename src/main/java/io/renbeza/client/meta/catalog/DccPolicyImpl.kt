/*
 * Holds a DCC policy value made of the processor, a compatibility level and whether the policy was
 * derived, with value equality over all three. The secondary constructor maps a nullable Boolean
 * onto FULL or NONE.
 */
package io.renbeza.client.meta.catalog

import io.renbeza.client.ClientCompatibility
import io.renbeza.client.domain.DccPolicy
import io.renbeza.client.domain.PaymentProcessor
import java.util.Objects

internal class DccPolicyImpl(

    override val processor: PaymentProcessor? = null,

    override val supported: ClientCompatibility? = null,

    override val derived: Boolean,

    ) : DccPolicy {

    /**
     * A null supported stays null, which toString renders as unknown whatever derived is.
     */
    constructor(processor: PaymentProcessor?, supported: Boolean?, derived: Boolean) : this(
        processor = processor,
        supported = supported?.let { if (it) ClientCompatibility.FULL else ClientCompatibility.NONE },
        derived = derived,
    )

    override fun equals(other: Any?): Boolean = when {
        other !is DccPolicyImpl -> false
        this === other -> true
        else -> processor == other.processor && derived == other.derived && this.supported == other.supported
    }

    override fun hashCode(): Int =
        Objects.hash(processor, supported, derived)

    override fun toString(): String {
        // a trailing "*" marks a derived policy
        return supported?.let {
            "${it}${if (derived) "*" else ""}"
        } ?: "unknown"
    }
}
