/*
 * Holds a loyalty policy value made of the processor, a compatibility level and whether it was
 * derived. It is compared field by field and hashed over the same three fields.
 */
package io.renbeza.client.meta.catalog

import io.renbeza.client.ClientCompatibility
import io.renbeza.client.domain.LoyaltyPolicy
import io.renbeza.client.domain.PaymentProcessor
import java.util.Objects

internal class LoyaltyPolicyImpl(

    override val processor: PaymentProcessor? = null,

    override val supported: ClientCompatibility? = null,

    override val derived: Boolean,

    ) : LoyaltyPolicy {

    /**
     * Takes supported first, with processor defaulting to null, so it can be called with only
     * supported and derived. True maps to FULL, false to NONE, and null stays null.
     */
    constructor(supported: Boolean?, processor: PaymentProcessor? = null, derived: Boolean) : this(
        processor = processor,
        supported = supported?.let { if (it) ClientCompatibility.FULL else ClientCompatibility.NONE },
        derived = derived,
    )

    override fun equals(other: Any?): Boolean = when {
        other !is LoyaltyPolicyImpl -> false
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
