/*
 * Base of the output forms (bundle, CSV and others). Subclasses store one entry per appendEntry
 * call and produce the result in finish, while this class runs the shared steps. A record's
 * appendFields calls field or entry in order, and entry masks personal data, marks localised
 * fields for the display helpers, counts written entries, and then delegates to appendEntry. build
 * runs finish once and caches the result. result turns JSON text into a JSONObject so one
 * builder's output can be nested in another. Nested records get a fresh builder from copy through
 * describe.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Currency
import io.renbeza.client.domain.displayName
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Builds one record of structured output, field by field, in the form of [format] (for example
 * [OutputTypes.JSON]). [outputType] is the type that was asked for; a [LocalisedOutputType] adds
 * the display texts of localised fields and decides whether personal information is written.
 */
abstract class FieldBuilder<T>(
    private val format: OutputType<*>,
    /** The output type that was asked for, with its options. */
    @JvmField
    val outputType: OutputType<T>
) {

    /** The number of entries written so far. */
    var entryCount: Int = 0
        /**
         * Only entry changes it, and only when appendEntry reports that something was written.
         */
        private set

    /** Set while a field marked as localised is written. */
    private var localising = false

    /**
     * A separate flag is needed because T may be nullable, so a null output cannot mark the build
     * as done.
     */
    private var finished = false
    /**
     * Cached result of finish, returned by every later build.
     */
    private var output: T? = null

    /**
     * Write one entry. [value] is null or the value as the field gave it.
     *
     * @param name the name of the entry
     * @param value the value
     * @param ifNull write the entry even when the value is null or empty
     * @param alternate write the value in its alternate form
     * @return true if anything was written
     */
    protected abstract fun appendEntry(name: String, value: Any?, ifNull: Boolean, alternate: Boolean): Boolean

    /**
     * Create an empty builder of the same kind and output type, for a nested record.
     *
     * @return the new builder
     */
    abstract fun copy(): FieldBuilder<T>

    /**
     * Complete the output. Called once, by [build].
     *
     * @return the output
     */
    protected abstract fun finish(): T

    /**
     * The form this builder writes, one of [OutputTypes].
     *
     * @return the form
     */
    fun type(): OutputType<*> = format

    /**
     * Write a field; see [entry].
     *
     * @return this builder
     */
    fun field(
        name: String,
        value: Any?,
        ifNull: Boolean = true,
        pii: Boolean = false,
        localised: Boolean = false
    ): FieldBuilder<T> =
        entry(name, value, ifNull, pii, localised)

    /**
     * Write an entry.
     *
     * @param name the name of the entry
     * @param value the value
     * @param ifNull write the entry even when the value is null or empty
     * @param pii the value is personal information, masked unless the output type includes it
     * @param localised write the value in its alternate form, with its display text when the
     * output type has a locale
     * @return this builder
     */
    fun entry(
        name: String,
        value: Any?,
        ifNull: Boolean,
        pii: Boolean = false,
        localised: Boolean = false
    ): FieldBuilder<T> {
        // Masking happens only for a localised output type with includePii false; a plain output
        // type writes the value as it is. A null is never masked, so the ifNull handling still
        // applies to it.
        val shown = if (pii && value != null && (outputType as? LocalisedOutputType<*>)?.includePii == false)
            // The mask is a string, so every form stores it as text, whatever the original value's
            // type.
            PII_MASK
        else
            value
        // locale() reads this flag while appendEntry runs, so the display helpers return text only
        // inside a localised field.
        localising = localised
        // The localised flag is also passed to appendEntry as its alternate argument.
        try {
            if (appendEntry(name, shown, ifNull, localised))
                entryCount++
        } finally {
            // Reset in finally so that a throwing appendEntry does not leave the next field
            // treated as localised.
            localising = false
        }
        // Returning this lets a record chain its field calls.
        return this
    }

    /**
     * Write the fields of [value] into a new builder of this kind (see [copy]).
     *
     * @return the new builder holding the fields
     */
    fun describe(value: Describable, alternate: Boolean, index: Int?): FieldBuilder<T> =
        value.appendFields(copy(), alternate, index)

    /**
     * Complete the output; later calls return the same output.
     *
     * @return the output
     */
    @Suppress("UNCHECKED_CAST")
    fun build(): T {
        // finish runs only once; fields written after the first build do not change the output.
        if (!finished) {
            // For the bundle form this is the bundle itself, so the cache holds the live object.
            output = finish()
            finished = true
        }
        // The unchecked cast is needed because output is stored as nullable T.
        return output as T
    }

    /**
     * The built output as a value that can be nested in other output: JSON as a parsed object,
     * every other form as [build] gives it.
     *
     * @return the output
     */
    fun result(): Any? {
        // Building here also completes this builder, so it takes no more fields.
        val built = build()
        // JSON text is parsed so that a parent JSON record can nest it as an object instead of a
        // quoted string. Other forms are returned as built.
        return if (format == OutputTypes.JSON) OutputHelper.toJsonObject(built as String) else built
    }

    /**
     * The display text of [country], for a localised field.
     *
     * @return the text, or null when none is written
     */
    open fun displayCountry(country: Country): String? =
        locale()?.let { Locale("", country.alpha2).getDisplayCountry(it) }

    /**
     * The display text of [currency], for a localised field.
     *
     * @return the text, or null when none is written
     */
    open fun displayCurrency(currency: Currency): String? =
        locale()?.let { currency.displayName(it) }

    /**
     * The display text of [date], for a localised field.
     *
     * @return the text, or null when none is written
     */
    open fun displayDate(date: Date): String? =
        locale()?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, it).format(date) }

    /**
     * The display text of [zone], for a localised field.
     *
     * @return the text, or null when none is written
     */
    open fun displayTimeZone(zone: TimeZone): String? =
        locale()?.let { zone.getDisplayName(it) }

    /**
     * The display text of [amount], for a localised field.
     *
     * @return the text, or null when none is written
     */
    open fun displayAmount(amount: Amount): String? =
        locale()?.let { amount.forDisplay(it) }

    /**
     * The locale of a localised field, or null.
     */
    private fun locale(): Locale? =
        if (localising) (outputType as? LocalisedOutputType<*>)?.locale else null

    /**
     * Holds the mask that entry writes in place of personal information.
     */
    companion object {

        /** Written in place of personal information. */
        private const val PII_MASK = "****"
    }
}
