package io.renbeza.client.transaction

import io.renbeza.client.Tier

/** Tipping options that are all set up remotely, in the payment app. See [Tipping] for details. */
class TippingRemoteOptions(

        /** The waiter/tipper reference ID, or null to not tip an employee. */
        employeeReference: String?

) : Tipping(Tier.REMOTE, employeeReference) {

    /** @see Tipping.name */
    override fun hashCode(): Int = name.hashCode()

    /** @see employeeReference */
    override fun equals(other: Any?): Boolean =
        other is TippingRemoteOptions && this.employeeReference == other.employeeReference

}
