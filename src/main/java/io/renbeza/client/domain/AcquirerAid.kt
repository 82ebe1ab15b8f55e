/*
 * Pairs an AID with the processor it is configured for, and compares by value so the pair can
 * serve as a map value or a set element.
 */
package io.renbeza.client.domain

import java.util.Objects

/**
 * An application identifier configured for the acquirer of one payment processor.
 *
 * @property aid the configured AID
 * @property processor the processor the AID is configured for
 */
class AcquirerAid(
    val aid: Aid,
    val processor: PaymentProcessor,
) {

    /**
     * Equal only when both the AID, name included, and the processor are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is AcquirerAid && aid == other.aid && processor == other.processor

    override fun hashCode(): Int =
        Objects.hash(aid, processor)

    /**
     * Returns the AID and its processor, as `aid@processor`.
     */
    override fun toString(): String =
        "$aid@$processor"
}
