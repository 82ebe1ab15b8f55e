package io.renbeza.client.domain

/**
 * A card scheme that the payment app supports.
 *
 * Constructor: `Scheme(id, name)`.
 */
data class Scheme(
    /** The numeric id of the scheme. */
    val id: Int,
    /** The name of the scheme, or null (or "N/A") when not available. */
    val name: String?,
)
