/*
 * Reduces a capabilities result to sorted or de-duplicated sets and lists; each function reads
 * only the given capabilities and returns a new collection.
 */
package io.renbeza.client

import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Scheme
import java.util.TreeSet

/**
 * Summaries of a [Capabilities] result.
 */
object CapabilitiesUtil {

    /**
     * Returns the AIDs the terminal supports or has configured, in order, or an empty set without
     * a terminal.
     */
    @JvmStatic
    fun cardApplicationIds(capabilities: Capabilities): Set<String> {
        // Without a terminal there are no application ids, so both maps are skipped.
        val terminal = capabilities.terminal ?: return emptySet()
        // The two key sets are merged and sorted naturally, and an id in both maps appears once:
        // supported {B, A} and configured {A, C} give A, B, C.
        return TreeSet(terminal.supportedApplicationIds.keys + terminal.configuredApplicationIds.keys)
    }

    /**
     * Returns the available names of the supported schemes, in order.
     */
    @JvmStatic
    fun cardNames(capabilities: Capabilities): Set<String> =
        capabilities.supportedSchemes.mapNotNullTo(TreeSet()) { scheme -> ifAvailable(scheme.name) { it } }

    /**
     * Returns the supported schemes ordered by id.
     */
    @JvmStatic
    fun cardSchemes(capabilities: Capabilities): List<Scheme> =
        capabilities.supportedSchemes.sortedBy { it.id }

    /**
     * Returns the countries of the supported locales, each once, in the locales' order.
     */
    @JvmStatic
    fun supportedCountries(capabilities: Capabilities): Set<Country> =
        capabilities.supportedLocales.mapNotNullTo(LinkedHashSet()) { Country.get(it.country) }

    /**
     * Returns the languages of the supported locales, each once, in the locales' order.
     */
    @JvmStatic
    fun supportedLanguages(capabilities: Capabilities): Set<String> =
        capabilities.supportedLocales.mapTo(LinkedHashSet()) { it.language }
}
