package io.renbeza.client.meta.dispatch

/**
 * A record that writes its fields, in a fixed order, into any [FieldBuilder]: JSON, CSV or a
 * bundle.
 */
interface Describable {

    /**
     * Append the fields of this record to [builder].
     *
     * @param builder the builder to write to
     * @param alternate selects the alternate form of the fields
     * @param index the position of this record in a list, or null
     * @return the builder
     */
    fun <T> appendFields(builder: FieldBuilder<T>, alternate: Boolean, index: Int?): FieldBuilder<T>
}
