/*
 * Identifies a record's owner by id and tier, so it can be described as fields or as text.
 */
package io.renbeza.client

import io.renbeza.client.meta.dispatch.Describable
import io.renbeza.client.meta.dispatch.FieldBuilder

/**
 * The party that a record belongs to, and the [tier] it was made on.
 */
class Entity(
    /** The id of the entity. */
    @JvmField
    val id: String,
    /** Where the entity's records are made. */
    @JvmField
    val tier: Tier,
) : Describable {

    /**
     * Writes id then tier; alternate and index do not change the fields.
     */
    override fun <T> appendFields(builder: FieldBuilder<T>, alternate: Boolean, index: Int?): FieldBuilder<T> =
        builder.field("id", id)
            .field("tier", tier)

    override fun toString(): String =
        "$id($tier)"
}
