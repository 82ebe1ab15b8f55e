/*
 * Supplies the layout format version as a constant string through a static accessor that Java can
 * call.
 */
package io.renbeza.client.meta.receipt

/**
 * The version of the receipt layout format that new layouts carry.
 */
object DefaultVersion {

    private const val CURRENT = "2"

    /**
     * @return the version a layout takes when it is given none
     */
    @JvmStatic
    fun current(): String {
        return CURRENT
    }
}
