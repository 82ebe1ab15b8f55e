package io.renbeza.client.meta.catalog

import io.renbeza.client.domain.Scheme

/**
 * A token issued under a card scheme.
 */
data class SchemeToken(
    /** The token. */
    val token: String,
    /** The scheme that issued the token. */
    val scheme: Scheme,
)
