/*
 * Pairs a loyalty token with its program and describes both through a FieldBuilder.
 */
package io.renbeza.client.meta.catalog

import io.renbeza.client.meta.dispatch.Describable
import io.renbeza.client.meta.dispatch.FieldBuilder

/**
 * The loyalty token of a transaction and the loyalty program it belongs to.
 */
data class LoyaltyTokenInfo(
    /** The token. */
    val token: String,
    /** The loyalty program, or null. */
    val program: String?,
) : Describable {

    /**
     * The token is passed with pii = true, while program is not; alternate and index are ignored.
     */
    override fun <T> appendFields(builder: FieldBuilder<T>, alternate: Boolean, index: Int?): FieldBuilder<T> =
        builder.field("token", token, pii = true)
            .field("program", program, false)
}
