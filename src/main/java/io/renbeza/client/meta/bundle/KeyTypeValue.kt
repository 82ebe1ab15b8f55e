package io.renbeza.client.meta.bundle

import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.RenbezaKeyTypes

/**
 * Stands for a key type name without an exact RenbezaKeyTypes entry.
 */
internal class KeyTypeValue(name: String) : MetaValue(name), RenbezaKeyType {

    companion object KeyTypeCatalog : CatalogSource<RenbezaKeyType> {
        private val keyTypes: Map<String, RenbezaKeyTypes> = RenbezaKeyTypes.values().associateBy { it.name }
        override val catalog: Map<String, RenbezaKeyTypes>
            get() = keyTypes
    }

}
