/*
 * Describes a merchant's store, its id, name and country, which may all be null, for output
 * through a FieldBuilder.
 */
package io.renbeza.client.meta.catalog

import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Store
import io.renbeza.client.meta.dispatch.Describable
import io.renbeza.client.meta.dispatch.FieldBuilder

/**
 * The store of a merchant and the region it is in.
 */
data class MerchantRegion(
    override val country: Country?,
    /** The id of the store, or null. */
    val id: Long?,
    /** The name of the store, or null. */
    val name: String?,
) : Store, Describable {

    /**
     * Only the country field varies with alternate, which is passed on as its localised flag;
     * index is ignored.
     */
    override fun <T> appendFields(builder: FieldBuilder<T>, alternate: Boolean, index: Int?): FieldBuilder<T> =
        builder.field("id", id, false)
            .field("name", name, false)
            .field("country", country, localised = alternate)
}
