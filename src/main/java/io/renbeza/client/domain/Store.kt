package io.renbeza.client.domain

/**
 * The store a terminal is assigned to.
 */
interface Store {

    /**
     * The country of the store, if known.
     */
    val country: Country?
}
