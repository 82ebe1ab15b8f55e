package io.renbeza.client.transaction

import io.renbeza.client.Tier

/**
 * Tipping configuration for a transaction: local options, remote options or off.
 */
sealed class Tipping(

        /** Tier from where the tipping options originate. */
        val origin: Tier?,

        /** The employee reference, if any. */
        val employeeReference: String?

) {

    /** Options name. */
    val name: String = origin?.let { "${it.name}_OPTIONS" } ?: "OFF"

    /** Tier from where the tipping options originate. @deprecated Use [origin]. */
    @Deprecated("As of 1.6.1, use origin", replaceWith = ReplaceWith("origin"))
    val tier: Tier? = origin

    /** @see name */
    override fun toString(): String = name

    /**
     * Both of() overloads have different required parameters, so a Kotlin call of() with no
     * arguments creates remote options. A null tipPrompt becomes false. The name of the result
     * follows from its origin: LOCAL gives "LOCAL_OPTIONS", and a null origin gives "OFF".
     */
    companion object Factory {

        /**
         * Create local tipping options.
         * @param variant which tipping amount(s) to prompt the cardholder for during the transaction.
         * @param highTip the maximum possible tip selectable from on-screen percent options.
         * @param percentages the tipping button percent options, or null.
         * @param employeeReference the waiter/tipper reference ID.
         * @param tipPrompt true if a popup prompting about leaving a tip is shown, false otherwise.
         */
        @JvmStatic
        @JvmOverloads
        fun of(variant: TippingVariant, highTip: Double = 100.0, percentages: List<Double>? = null, employeeReference: String? = null, tipPrompt: Boolean? = null): TippingLocalOptions =
                TippingLocalOptions(variant, highTip, percentages, employeeReference, tipPrompt ?: false)

        /**
         * Create tipping options where all options are set up remotely.
         * @param employeeReference the waiter/tipper reference ID.
         */
        @JvmStatic
        fun of(employeeReference: String? = null): TippingRemoteOptions =
                TippingRemoteOptions(employeeReference)

        /** Create a tipping option indicating there are no local tipping options. */
        @JvmStatic
        fun off(): TippingOff = TippingOff

    }

}
