/*
 * Extension for normalizing three-letter currency codes.
 */
package io.renbeza.client.meta.catalog

import java.util.Locale

/**
 * Trims the input and upper-cases it with Locale.US so the result does not depend on the device
 * locale; null input or any length other than three gives null, e.g. " usd " becomes "USD" and
 * "EURO" becomes null.
 */
fun String?.normalizeIsoCode(): String? {
    if (this == null) {
        return null
    }
    val trimmed = this.trim()
    return if (trimmed.length != 3) null else trimmed.uppercase(Locale.US)
}
