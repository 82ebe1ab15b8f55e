/*
 * Represents a country by its ISO 3166 codes and the main language spoken there. Denmark and the
 * United States are shared constants; get turns any other code into a new instance built from the
 * platform's Locale and ICU region data. get normalises its input and routes numbers, digit
 * strings, alpha-3 and alpha-2 codes down to one alpha-2 lookup. Equality rests on alpha2 alone,
 * so an instance from get equals the constant for the same country.
 */
package io.renbeza.client.domain

import android.icu.util.Region
import android.icu.util.ULocale
import java.util.Locale

/**
 * A country by its ISO 3166 codes, with the main language spoken there.
 *
 * The countries that the library names are constants; any other is found with [get], which
 * takes its codes from the platform's ISO 3166 data.
 *
 * @property alpha2 the ISO 3166 alpha-2 code, for example `DK`
 * @property alpha3 the ISO 3166 alpha-3 code, for example `DNK`
 * @property numeric the ISO 3166 numeric code, for example 208
 * @property language the ISO 639 code of the main language, for example `da`
 */
class Country private constructor(
    val alpha2: String,
    val alpha3: String,
    val numeric: Int,
    val language: String,
) {

    /**
     * Returns the locale of the main language in this country, for example `da_DK`.
     */
    fun locale(): Locale =
        Locale(language, alpha2)

    /**
     * Returns the currency of this country in the current catalog, or null if it has none.
     */
    fun currency(): Currency? =
        Currencies.get(locale())

    /**
     * Countries are equal when their alpha-2 codes are.
     */
    override fun equals(other: Any?): Boolean =
        other is Country && alpha2 == other.alpha2

    /**
     * Hashes only alpha2, matching equals.
     */
    override fun hashCode(): Int =
        alpha2.hashCode()

    /**
     * Returns the alpha-2 code.
     */
    override fun toString(): String =
        alpha2

    /**
     * The named countries and the lookup of the others.
     */
    companion object {

        /** Denmark. */
        @JvmField
        val Denmark = Country("DK", "DNK", 208, "da")

        /** The United States of America. */
        @JvmField
        val UnitedStatesOfAmerica = Country("US", "USA", 840, "en")

        /**
         * This list is checked before anything is built, so get("dk") returns the Denmark constant
         * itself rather than a new equal instance.
         */
        private val named = listOf(Denmark, UnitedStatesOfAmerica)

        /**
         * Returns the country for an alpha-2 or alpha-3 code (any case, surrounding blanks
         * ignored) or a numeric code (as a number or as digits); null if there is no such country.
         *
         * @param code the code of the country
         * @return the country, or null if not found
         */
        @JvmStatic
        fun get(code: Any?): Country? = when (code) {
            // A null code gives null. A number goes to ICU's numeric region lookup, where failures
            // become null. Only territories are kept, so a numeric code for a continent or other
            // grouping gives null. The region's code is then looked up again as text.
            null -> null
            is Number -> runCatching { Region.getInstance(code.toInt()) }.getOrNull()
                ?.takeIf { it.type == Region.RegionType.TERRITORY }?.let { get(it.toString()) }
            else -> code.toString().trim().uppercase(Locale.US).let { text ->
                when {
                    // A string of digits takes the numeric path, so "208" goes to get(208) and
                    // gives Denmark.
                    text.isNotEmpty() && text.all(Char::isDigit) -> get(text.toInt())
                    // An alpha-3 code is resolved by scanning every ISO country for a matching
                    // alpha-3 code. For example "dnk" becomes "DNK", matches "DK" and is looked up
                    // again as alpha-2.
                    text.length == 3 -> Locale.getISOCountries().find { Locale("", it).isO3Country == text }?.let(::get)
                    // Only alpha-2 codes the platform lists as ISO countries are accepted; other
                    // two-letter text gives null.
                    text.length == 2 && text in Locale.getISOCountries() ->
                        named.find { it.alpha2 == text } ?: of(text)
                    else -> null
                }
            }
        }

        /**
         * Builds a country that is not one of the constants from platform data. If any of the
         * three lookups throws, the result is null instead of an exception.
         */
        private fun of(alpha2: String): Country? = runCatching {
            // The language comes from ICU's likely subtags for an undetermined language in this
            // region; for example "und_FR" expands to a French locale, so the language is "fr".
            Country(
                alpha2,
                Locale("", alpha2).isO3Country,
                Region.getInstance(alpha2).numericCode,
                ULocale.addLikelySubtags(ULocale("und_$alpha2")).language,
            )
        }.getOrNull()
    }
}
