/*
 * Holds the surcharge rules of a terminal or acquirer terminal: the support level and whether the
 * cardholder must confirm. Equality and hashing cover all four fields.
 */
package io.renbeza.client.domain

import io.renbeza.client.ClientCompatibility
import java.util.Objects

/**
 * The surcharge policy of a terminal or acquirer terminal.
 *
 * @property processor the processor the policy is configured for, if known
 * @property supported how far surcharges are supported, or null if unknown
 * @property cardHolderConfirmation true if the cardholder must confirm a surcharge, or null if
 *   unknown
 * @property derived true if the policy was derived from other settings rather than configured
 */
class SurchargePolicy(
    val processor: PaymentProcessor?,
    val supported: ClientCompatibility?,
    val cardHolderConfirmation: Boolean?,
    val derived: Boolean,
) {

    /**
     * A null cardHolderConfirmation equals only another null, so an unknown confirmation differs
     * from both true and false. derived counts as well.
     */
    override fun equals(other: Any?): Boolean =
        other is SurchargePolicy && processor == other.processor && supported == other.supported
            && cardHolderConfirmation == other.cardHolderConfirmation && derived == other.derived

    /**
     * Hashes the same four fields that equals compares, so equal policies hash alike.
     */
    override fun hashCode(): Int =
        Objects.hash(processor, supported, cardHolderConfirmation, derived)

    /**
     * Prints as the other policies: `FULL`, `FULL*` when derived, or `unknown`.
     */
    override fun toString(): String =
        supported?.let { "$it${if (derived) "*" else ""}" } ?: "unknown"
}
