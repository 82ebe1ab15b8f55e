/*
 * Decides which action requests the payment app may route, and picks a locale for a merchant's
 * region country.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.domain.Country
import io.renbeza.client.meta.catalog.MerchantRegion
import java.util.Locale

/**
 * Which requests the client lets the payment app route to its own processing screens.
 */
enum class Routing {

    /** Requests that have a processing action. */
    ACTIONS;

    /**
     * These are static helpers for Java callers, so routing rules live in one place.
     */
    companion object {

        /**
         * Returns true if [routing] lets the payment app route [request].
         */
        @JvmStatic
        fun isSupported(routing: Routing, request: ActionRequest?): Boolean = when (routing) {
            // A null request, missing details or no processing action all give false.
            ACTIONS -> request?.details?.processingAction != null
        }

        /**
         * Returns the locale for the country of [region]: the first of [locales] in that country,
         * else the country's own locale; null without a region country.
         */
        @JvmStatic
        fun localeFor(region: MerchantRegion?, locales: List<Locale>): Locale? {
            // Without a region, or a region without a country, the result is null and the locales
            // are never looked at.
            val country: Country = region?.country ?: return null
            // Matches on the locale's country code. For example, country alpha2 CH with locales
            // [de_DE, fr_CH] gives fr_CH; with no match, the country's own locale is used.
            return locales.firstOrNull { it.country == country.alpha2 } ?: country.locale()
        }
    }
}
