package io.renbeza.client.domain

/**
 * A payment service provider, for example the issuer of a card token.
 */
interface PaymentServiceProvider {

    /** The ID of the provider. */
    val id: String

    /** The name of the provider, if available. */
    val name: String?
}
