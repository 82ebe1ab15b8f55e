@file:JvmName("Describing")

package io.renbeza.client.meta.codec

/**
 * Returns a description of this object as `typeName(value, value, ...)`. Null values are left
 * out, so a caller passes null for a part it does not want shown.
 *
 * @param typeName the name to describe this object as
 * @param values the parts of this object to show
 * @return the description
 */
fun Any.describeAs(typeName: String, values: Array<out Any?>): String =
    values.filterNotNull().joinToString(", ", "$typeName(", ")")

/**
 * Returns true if the two collections hold the same elements, whatever their order and kind.
 *
 * @param first the first collection
 * @param second the second collection
 * @return true if both hold the same elements
 */
fun sameElements(first: Collection<*>, second: Collection<*>): Boolean =
    first.size == second.size && first.toSet() == second.toSet()
