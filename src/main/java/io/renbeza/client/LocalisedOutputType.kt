/*
 * Wraps an output type with a locale and a personal-information flag; conversion still goes
 * through the object, which unwraps the wrapper to pick its form and reads the options itself.
 */
package io.renbeza.client

import java.util.Locale

/**
 * An output type with options: the built-in [delegate] type, written for [locale].
 *
 * Fields marked as localised get their display form in this locale (a date, amount, currency,
 * country or time zone adds a "display" text). Fields marked as personal information are written
 * only when [includePii] is set; otherwise a mask stands in their place.
 */
class LocalisedOutputType<T>(
    /** The output type that is localised. */
    @JvmField
    val delegate: OutputType<T>,
    /** The locale for the display texts. */
    @JvmField
    val locale: Locale,
    /** Write fields marked as personal information as they are. */
    @JvmField
    val includePii: Boolean,
) : OutputType<T> {

    /**
     * The object converts itself, selecting its form by [delegate] (see [OutputUtil.delegate]).
     */
    override fun outputFrom(output: Output, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
        output.toOutput(this, alternate, index, logLevel, tag)

    /**
     * All three properties must match, so the same type and locale with a different
     * personal-information flag is a different type.
     */
    override fun equals(other: Any?): Boolean =
        other is LocalisedOutputType<*> && delegate == other.delegate && locale == other.locale &&
                includePii == other.includePii

    /**
     * includePii is left out, which still gives equal objects equal hashes.
     */
    override fun hashCode(): Int =
        delegate.hashCode() * 31 + locale.hashCode()

    override fun toString(): String =
        "$delegate($locale)"
}
