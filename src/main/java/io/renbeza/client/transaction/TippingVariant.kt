package io.renbeza.client.transaction

import io.renbeza.client.meta.codec.NamedConstant

/**
 * Which tipping amount the cardholder is prompted for, and when. The known variants are
 * [TippingVariants]; a name that none of them matches stands as an unknown variant, for which
 * both [total] and [beforeTap] are null.
 */
interface TippingVariant : NamedConstant {

    /**
     * True if the cardholder enters the total amount including the tip, false if the tip
     * alone, or null if unknown.
     */
    val total: Boolean?

    /**
     * True if the cardholder is prompted before tapping the card, false if after, or null if
     * unknown.
     */
    val beforeTap: Boolean?

    /**
     * True if the variant is not one of the known [TippingVariants].
     */
    val unknown: Boolean
}
