package io.renbeza.client.meta.request

/**
 * How the payment app handles a request; the constant's name is sent in the request header.
 */
enum class RequestType {

    /** An action that the payment app runs in its own screens. */
    ACTION,

    /** A request answered without user interaction. */
    QUERY,
}
