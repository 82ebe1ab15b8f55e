package io.renbeza.client.meta.codec

/**
 * Formats the string form of records.
 */
object MessageFormatter {

    /**
     * Describe [target] as `typeName(value, value, ...)`, leaving out null values; see
     * [describeAs].
     *
     * @param target the record
     * @param typeName the name to describe the record as
     * @param values the parts of the record to show
     * @return the description
     */
    @JvmStatic
    fun format(target: Any, typeName: String, values: Array<out Any?>): String =
        target.describeAs(typeName, values)
}
