package io.renbeza.client.meta.request

/**
 * The request codes of the protocol: what a message asks the payment app to do. The constant's
 * name is the code sent.
 *
 * @property query true for a request that only reads from the payment app
 */
enum class Capability(val query: Boolean) {

    /** Get the session's capabilities. */
    GC(true),

    /** Log in to the payment app. */
    LG(false),

    /** Open the payment app's configuration. */
    CF(false),

    /** Run a payment. */
    PY(false),

    /** Store a transaction and forward it later. */
    SF(false),
}
