/*
 * Holds an application identifier, label and version and hands them to a FieldBuilder as named
 * fields.
 */
package io.renbeza.client.meta.catalog

import io.renbeza.client.meta.dispatch.Describable
import io.renbeza.client.meta.dispatch.FieldBuilder

/**
 * The application identifier that a transaction was made with, and its label and version.
 */
data class AidInfo(
    /** The application identifier. */
    val aid: String,
    /** The application label. */
    val label: String?,
    /** The application version, or null. */
    val version: String?,
) : Describable {

    /**
     * Appends aid, label, then version; alternate and index are ignored.
     */
    override fun <T> appendFields(builder: FieldBuilder<T>, alternate: Boolean, index: Int?): FieldBuilder<T> =
        builder.field("aid", aid)
            .field("label", label)
            .field("version", version, false)
}
