package io.renbeza.client.domain

/**
 * A token standing for a card, issued by a payment service provider.
 */
interface CardToken {

    /** The token. */
    val token: String

    /** The provider that issued the token, if known. */
    val provider: PaymentServiceProvider?
}
