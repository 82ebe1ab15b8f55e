package io.renbeza.client.meta.catalog

internal class PartnerStore(
    val store: FlaggedStore,
    val partnerTerminalId: String,
) : FlaggedStore by store {

    /**
     * Equality and hash come from the wrapped store only, ignoring partnerTerminalId; another
     * partner store is compared by its wrapped store.
     */
    override fun equals(other: Any?): Boolean =
        store.equals(if (other is PartnerStore) other.store else other)

    override fun hashCode(): Int =
        store.hashCode()

    override fun toString() =
        "'$partnerTerminalId' <=> $store"

}
