package io.renbeza.client.transaction

import io.renbeza.client.Tier
import java.util.Collections

/** Configuration options when tipping is active. See [Tipping] for details.*/
class TippingLocalOptions @JvmOverloads constructor(

        /** Which tipping amount(s) to prompt the cardholder for during the transaction. */
        val variant: TippingVariant,

        /** The maximum possible tip selectable from on-screen percent options. */
        val highTip: Double = 100.0,

        /** The tipping button percent options, or null. */
        percentages: List<Double>? = null,

        /** The waiter/tipper reference ID, or null to not tip an employee. */
        employeeReference: String? = null,

        /** True if a popup prompting about leaving a tip is shown, false otherwise. */
        val tipPrompt: Boolean = false

) : Tipping(Tier.LOCAL, employeeReference) {

    /** The tipping button percent options, sorted and without duplicates, or null. */
    val percentages: List<Double>? = percentages?.toSortedSet()?.toList()?.let { Collections.unmodifiableList(it) }

    /** @see Tipping.name */
    override fun hashCode(): Int = name.hashCode()

    /**
     * @see Tipping.name
     * @see variant
     * @see highTip
     * @see percentages
     * @see tipPrompt
     */
    override fun toString(): String = "$name:[$variant; $highTip${percentages?.let { "; $it" } ?: ""} $tipPrompt]"

    /**
     * @see variant
     * @see highTip
     * @see percentages
     * @see employeeReference
     * @see tipPrompt
     */
    override fun equals(other: Any?): Boolean {
        // The type check also rejects null. The class cannot be subclassed, so the check matches
        // this exact type only.
        if (other !is TippingLocalOptions) return false
        if (this === other) return true
        // Percentages are compared after sorting and removing duplicates, so [10.0, 5.0, 5.0]
        // equals [5.0, 10.0]. hashCode uses only name, which is the same for every instance, so
        // equal objects always share a hash.
        return this.variant == other.variant
                && this.highTip == other.highTip
                && this.percentages == other.percentages
                && this.employeeReference == other.employeeReference
                && this.tipPrompt == other.tipPrompt
    }

}
