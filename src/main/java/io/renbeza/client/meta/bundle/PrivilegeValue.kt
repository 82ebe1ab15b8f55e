/*
 * Represents a privilege name with no Privileges entry, created by MetaFactory.meta after a
 * catalog miss.
 */
package io.renbeza.client.meta.bundle

import io.renbeza.client.Privilege
import io.renbeza.client.Privileges

internal class PrivilegeValue(name: String) : MetaValue(name), Privilege {

    companion object PrivilegeCatalog : CatalogSource<Privilege> {
        /**
         * Keys are exact entry names.
         */
        private val privileges: Map<String, Privileges> = Privileges.values().associateBy { it.name }
        override val catalog: Map<String, Privileges>
            get() = privileges
    }

}
