package io.renbeza.client.meta.bundle

/**
 * The known constants of a meta type, by name.
 */
internal interface CatalogSource<T> {

    /**
     * The known constants, keyed by their name.
     */
    val catalog: Map<String, T>
}
