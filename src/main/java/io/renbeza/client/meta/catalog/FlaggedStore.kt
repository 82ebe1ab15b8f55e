/*
 * Adds a single boolean flag, isFlagged, to the Store contract.
 */
package io.renbeza.client.meta.catalog

import io.renbeza.client.domain.Store

interface FlaggedStore : Store {
    val isFlagged: Boolean
}
