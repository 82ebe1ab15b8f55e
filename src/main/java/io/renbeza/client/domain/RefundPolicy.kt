/*
 * Holds whether refunds linked to their original payment are supported, and prints in the same
 * style as the other policies.
 */
package io.renbeza.client.domain

import io.renbeza.client.ClientCompatibility
import java.util.Objects

/**
 * The refund policy of a terminal or acquirer terminal.
 *
 * @property processor the processor the policy is configured for, if known
 * @property linked how far refunds linked to their original payment are supported, or null if
 *   unknown
 * @property derived true if the policy was derived from other settings rather than configured
 */
class RefundPolicy(
    val processor: PaymentProcessor?,
    val linked: ClientCompatibility?,
    val derived: Boolean,
) {

    /**
     * derived takes part, so a configured policy and a derived policy with the same processor and
     * support level are unequal.
     */
    override fun equals(other: Any?): Boolean =
        other is RefundPolicy && processor == other.processor && linked == other.linked && derived == other.derived

    /**
     * Hashes the same three fields that equals compares.
     */
    override fun hashCode(): Int =
        Objects.hash(processor, linked, derived)

    /**
     * Prints as the other policies: `FULL`, `FULL*` when derived, or `unknown`.
     */
    override fun toString(): String =
        linked?.let { "$it${if (derived) "*" else ""}" } ?: "unknown"
}
