package io.renbeza.client.domain

import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.meta.ShortLived
import java.util.Locale

/**
 * The data that is kept from a resolved transaction.
 */
@ShortLived
interface CardData : Output {
    
    /**
     * Flag to indicate that the card is a consumer device.
     */
    val consumerDevice: Boolean
    
    /**
     * The resulting amount from the card.
     */
    val amount: Amount
    
    /**
     * The currency for the card.
     */
    val cardCurrency: Currency
    
    /**
     * The locales for the card.
     */
    val cardLocales: Map<String, Locale>
    
    /**
     * The AID for the card.
     */
    val aid: Aid?
    
    /**
     * The AID for the acquirer.
     */
    val acquirerAid: AcquirerAid?
    
    /**
     * Card data is considered immutable.
     *
     * @return true
     */
    override fun immutable(): Boolean
        = true
    
    /**
     * Check if this card data and the provided [other] instance are equal to
     * each other.
     *
     * @param other the output to compare with
     * @return true if the two outputs are equal
     */
    override fun equals(other: Any?): Boolean
    
    /**
     * Return a hash code for this object based on the content.
     *
     * @return the hash code
     */
    override fun hashCode(): Int
    
    /**
     * Convert this card data to the given output [type].
     */
    override fun <T> toOutput(
        type: OutputType<T>,
        alternate: Boolean,
        index: Int?,
        logLevel: Int?,
        tag: String?,
    ): T
    
    /**
     * Return the basic string for this object.
     *
     * @return the string for this object
     */
    override fun toString(): String
}
