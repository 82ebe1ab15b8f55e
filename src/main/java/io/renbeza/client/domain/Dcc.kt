package io.renbeza.client.domain

import io.renbeza.client.Output

/**
 * The dynamic currency conversion of a transaction: the amount in the card's currency and the
 * rate it was converted with.
 */
interface Dcc : Output {

    /**
     * The amount in the card's currency.
     */
    val amount: Amount

    /**
     * The provider of the conversion.
     */
    val provider: String

    /**
     * The exchange rate.
     */
    val exchangeRate: Double

    /**
     * The source of the exchange rate.
     */
    val exchangeRateSource: String

    /**
     * The date of the exchange rate in milliseconds since epoch.
     */
    val exchangeRateDate: Long

    /**
     * The markup on the exchange rate, or null.
     */
    val markup: Double?

    /**
     * A conversion is considered immutable.
     *
     * @return true
     */
    override fun immutable(): Boolean
        = true
}
