/*
 * Holds the cancellation rules of a terminal or acquirer terminal: how far cancelling the latest
 * transaction is supported, an optional deadline time of day and an optional interval. Equality
 * covers every field, including whether the policy was derived. Deadline is a small value type
 * that hashes to minutes since midnight.
 */
package io.renbeza.client.domain

import io.renbeza.client.ClientCompatibility
import java.util.Objects

/**
 * The cancellation policy of a terminal or acquirer terminal.
 *
 * @property processor the processor the policy is configured for, if known
 * @property latest how far cancelling the latest transaction is supported, or null if unknown
 * @property deadline the time of day until which a transaction can be cancelled, if any
 * @property interval the time in seconds after a transaction within which it can be cancelled,
 *   if any
 * @property derived true if the policy was derived from other settings rather than configured
 */
class CancellationPolicy(
    val processor: PaymentProcessor?,
    val latest: ClientCompatibility?,
    val deadline: Deadline?,
    val interval: Double?,
    val derived: Boolean,
) {

    /**
     * derived takes part, so a configured policy and a derived copy with the same values are
     * unequal.
     */
    override fun equals(other: Any?): Boolean =
        other is CancellationPolicy && processor == other.processor && latest == other.latest
            && deadline == other.deadline && interval == other.interval && derived == other.derived

    /**
     * Hashes the same five fields that equals compares, so equal policies hash alike.
     */
    override fun hashCode(): Int =
        Objects.hash(processor, latest, deadline, interval, derived)

    /**
     * Prints as the other policies: `FULL`, `FULL*` when derived, or `unknown`.
     */
    override fun toString(): String =
        latest?.let { "$it${if (derived) "*" else ""}" } ?: "unknown"

    /**
     * A time of day.
     *
     * @property hour the hour of the day, 0 to 23
     * @property minute the minute of the hour, 0 to 59
     */
    class Deadline(
        val hour: Int,
        val minute: Int,
    ) {

        /**
         * Two deadlines are equal when both hour and minute match.
         */
        override fun equals(other: Any?): Boolean =
            other is Deadline && hour == other.hour && minute == other.minute

        /**
         * Gives minutes since midnight, so 17:30 hashes to 1050. Within the stated ranges no two
         * deadlines share a value, and equal deadlines always hash alike.
         */
        override fun hashCode(): Int =
            hour * 60 + minute

        /**
         * Returns the time as `HH:mm`.
         */
        override fun toString(): String =
            String.format("%02d:%02d", hour, minute)
    }
}
