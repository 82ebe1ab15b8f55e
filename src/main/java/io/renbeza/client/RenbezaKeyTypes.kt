package io.renbeza.client

/**
 * The known key types.
 */
enum class RenbezaKeyTypes : RenbezaKeyType {

    /** A password. */
    PASSWORD,

    /** A personal identification number. */
    PIN;

    override val unknown = false
}
