/*
 * Turns a record's fields into an Android PersistableBundle, the bundle form of FieldBuilder. Each
 * appendEntry call stores one key and picks the putter from the value's runtime type. A nested
 * record, builder or output is rendered on its own first and stored as a child bundle. The bundle
 * is filled in place and finish hands out that same instance, so build has to come after the last
 * field.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Currency
import java.util.Date

/**
 * Builds a [PersistableBundle] with one entry per field, keyed by the field name. Numbers,
 * booleans, strings and their arrays keep their kind; a nested record becomes a nested bundle, a
 * date its epoch milliseconds, an amount a bundle of "value" (minor units) and "currency".
 */
class BundleOutputFormat(
    type: OutputType<PersistableBundle>
) : FieldBuilder<PersistableBundle>(OutputTypes.BUNDLE, type) {

    /** The bundle that is filled. */
    private val bundle = PersistableBundle()

    /**
     * A null value is stored as a null string only with ifNull; otherwise nothing is written.
     */
    override fun appendEntry(name: String, value: Any?, ifNull: Boolean, alternate: Boolean): Boolean {
        // Branch order matters: Describable, FieldBuilder and Output are tested before Date,
        // Amount, Currency and Enum, so a value that is more than one of these takes the first
        // form that matches. Anything unmatched falls back to its toString.
        when (value) {
            // Returning false leaves entryCount unchanged, so a skipped null is not counted as an
            // entry.
            null -> if (ifNull) bundle.putString(name, null) else return false
            is CharSequence -> bundle.putString(name, value.toString())
            is Boolean -> bundle.putBoolean(name, value)
            is Int -> bundle.putInt(name, value)
            is Short -> bundle.putInt(name, value.toInt())
            is Byte -> bundle.putInt(name, value.toInt())
            is Long -> bundle.putLong(name, value)
            is Double -> bundle.putDouble(name, value)
            is Float -> bundle.putDouble(name, value.toDouble())
            is IntArray -> bundle.putIntArray(name, value)
            is LongArray -> bundle.putLongArray(name, value)
            is DoubleArray -> bundle.putDoubleArray(name, value)
            is BooleanArray -> bundle.putBooleanArray(name, value)
            is PersistableBundle -> bundle.putPersistableBundle(name, value)
            is Describable -> bundle.putPersistableBundle(name, describe(value, alternate, null).build())
            is FieldBuilder<*> -> when (val nested = value.result()) {
                is PersistableBundle -> bundle.putPersistableBundle(name, nested)
                else -> bundle.putString(name, nested?.toString())
            }
            is Output -> bundle.putPersistableBundle(name, value.toOutput(OutputTypes.BUNDLE, alternate))
            is Date -> bundle.putLong(name, value.time)
            is Amount -> bundle.putPersistableBundle(name, PersistableBundle().apply {
                // For example, an amount whose minor is 1234 in euros becomes a child bundle with
                // value=1234 and currency="EUR".
                putLong("value", value.minor)
                // The currency is stored by its code, the same way a bare Currency value is stored
                // below.
                putString("currency", value.currency.currencyCode)
            })
            is Currency -> bundle.putString(name, value.currencyCode)
            is Enum<*> -> bundle.putString(name, value.name)
            is Collection<*> -> bundle.putStringArray(name, value.map { it?.toString() }.toTypedArray())
            else -> bundle.putString(name, value.toString())
        }
        // Every branch apart from a skipped null stores exactly one key, so the entry counts as
        // written.
        return true
    }

    /**
     * The copy starts with its own empty bundle and the same requested output type, ready for a
     * nested record.
     */
    override fun copy(): BundleOutputFormat =
        BundleOutputFormat(outputType)

    /**
     * Returns the live bundle, and build caches it, so repeated builds share one instance.
     */
    override fun finish(): PersistableBundle =
        bundle

    /**
     * type() is always OutputTypes.BUNDLE here, whatever output type was asked for.
     */
    override fun toString(): String =
        "${type()}=$bundle"
}
