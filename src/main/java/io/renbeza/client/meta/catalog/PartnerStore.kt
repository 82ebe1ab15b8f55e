package io.renbeza.client.meta.catalog

internal class PartnerStore(
    val store: FlaggedStore,
    val partnerTerminalId: String,
) : FlaggedStore by store {

    /**
     * Equality and hash come from the wrapped store only, ignoring partnerTerminalId.
     */
    override fun equals(other: Any?): Boolean =
        store.equals(other)

    override fun hashCode(): Int =
        store.hashCode()

    override fun toString() =
        "'$partnerTerminalId' <=> $store"

}
