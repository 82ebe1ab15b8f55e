package io.renbeza.client.meta.protocol

/**
 * The order of the entries in a page of a list; the protocol sends the constant's index.
 */
enum class PageOrder {

    /** Oldest or smallest first. */
    ASCENDING,

    /** Newest or largest first. */
    DESCENDING,
}
