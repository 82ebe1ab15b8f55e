package io.renbeza.client

/**
 * The known privileges.
 */
enum class Privileges : Privilege {

    /** Configure the payment app. */
    CONFIG,

    /** Log in to the payment app. */
    LOGIN,
}
