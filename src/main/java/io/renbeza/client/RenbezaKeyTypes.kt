package io.renbeza.client

/**
 * The known key types.
 */
enum class RenbezaKeyTypes : RenbezaKeyType {

    /** A personal identification number. */
    PIN,
}
