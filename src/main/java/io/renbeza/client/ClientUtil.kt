package io.renbeza.client

/**
 * Helpers for values that the payment app may report as not available.
 */
object ClientUtil {

    /**
     * The text that stands for a value that is not available.
     */
    private const val NOT_AVAILABLE = "N/A"

    /**
     * Check if [value] holds a usable value: it is not null, not empty and not [NOT_AVAILABLE].
     *
     * @param value the value to check
     * @return true if the value is available
     */
    @JvmStatic
    fun available(value: String?): Boolean =
        !notAvailable(value)

    /**
     * Check if [value] is null, empty or [NOT_AVAILABLE].
     *
     * @param value the value to check
     * @return true if the value is not available
     */
    @JvmStatic
    fun notAvailable(value: String?): Boolean =
        value.isNullOrEmpty() || value == NOT_AVAILABLE

    /**
     * Run [block] with [value] when it is [available].
     *
     * @param value the value to check
     * @param block the function to run with the value
     * @return the result of [block], or null when the value is not available
     */
    @JvmStatic
    fun <R> ifAvailable(value: String?, block: (String) -> R): R? =
        if (value != null && available(value)) block(value) else null
}

/**
 * Run [block] with [value] when it is available; see [ClientUtil.ifAvailable].
 *
 * @param value the value to check
 * @param block the function to run with the value
 * @return the result of [block], or null when the value is not available
 */
fun <R> ifAvailable(value: String?, block: (String) -> R): R? =
    ClientUtil.ifAvailable(value, block)
