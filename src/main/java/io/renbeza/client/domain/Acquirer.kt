package io.renbeza.client.domain

/**
 * An acquirer, reached through its payment processor.
 */
interface Acquirer {

    /**
     * The processor of the acquirer.
     */
    val processor: PaymentProcessor
}
