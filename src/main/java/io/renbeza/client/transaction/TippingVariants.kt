/*
 * Two fixed tipping variants; each sets exactly one of total and beforeTap, and neither is
 * unknown.
 */
package io.renbeza.client.transaction

/**
 * The known tipping variants.
 */
enum class TippingVariants(
    override val total: Boolean,
    override val beforeTap: Boolean,
) : TippingVariant {

    /** Prompt for the tip before the card is tapped. */
    TIP_BEFORE_TAP(false, true),

    /** Prompt for the total after the card is tapped. */
    TOTAL_AFTER_TAP(true, false);

    override val unknown = false
}
