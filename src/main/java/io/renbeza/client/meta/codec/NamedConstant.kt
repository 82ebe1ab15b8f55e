package io.renbeza.client.meta.codec

/**
 * A named constant that is passed to and from the payment app by its [name].
 */
interface NamedConstant {

    /**
     * The name under which the constant is sent.
     */
    val name: String
}
