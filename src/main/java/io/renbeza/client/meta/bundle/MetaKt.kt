/*
 * Public and extension entry points into MetaFactory.
 */
package io.renbeza.client.meta.bundle

fun currency(currencyCode: String?, numericCode: Int, fractionDigits: Int, active: Boolean) = MetaFactory.currency(currencyCode = currencyCode, numericCode = numericCode, fractionDigits = fractionDigits, active = active)

/**
 * Other objects resolve only when their class directly implements exactly one interface, using
 * toString() as the name. Any throwable, such as one from an unsupported interface, yields null.
 */
internal fun Any.asMeta() = if(this is MetaValue) this else try {
    val interfaces = javaClass.interfaces
    if(interfaces.size == 1) MetaFactory.meta(interfaces[0], toString()) else null
} catch(e: Throwable) {
    null
}

infix fun <T : Any> String.metaOf(type: Class<T>) = MetaFactory.meta(type, this)
