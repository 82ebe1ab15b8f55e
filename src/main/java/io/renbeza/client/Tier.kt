package io.renbeza.client

/**
 * The tier a setting originates from: the POS app itself or the payment app.
 */
enum class Tier {

    /** Set up locally, by the POS app. */
    LOCAL,

    /** Set up remotely, in the payment app. */
    REMOTE,
}
