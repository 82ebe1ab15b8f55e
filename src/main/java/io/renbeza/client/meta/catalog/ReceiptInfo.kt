/*
 * Holds the customer and merchant receipt texts, either possibly null, and describes them as two
 * fields.
 */
package io.renbeza.client.meta.catalog

import io.renbeza.client.meta.dispatch.Describable
import io.renbeza.client.meta.dispatch.FieldBuilder

/**
 * The receipt texts of a transaction: the customer's copy and the merchant's copy.
 */
data class ReceiptInfo(
    /** The customer's receipt, or null. */
    val customer: String?,
    /** The merchant's receipt, or null. */
    val merchant: String?,
) : Describable {

    /**
     * Appends customer before merchant; alternate and index do not change the output.
     */
    override fun <T> appendFields(builder: FieldBuilder<T>, alternate: Boolean, index: Int?): FieldBuilder<T> =
        builder.field("customer", customer, false)
            .field("merchant", merchant, false)
}
