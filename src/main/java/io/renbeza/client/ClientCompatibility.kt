package io.renbeza.client

/**
 * How far the connected payment app supports a feature for this client.
 */
enum class ClientCompatibility {

    /** The feature is fully supported. */
    FULL,

    /** The feature is not supported. */
    NONE,
}
