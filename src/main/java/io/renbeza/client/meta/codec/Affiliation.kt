/*
 * Names the app a module belongs to and where it is served.
 */
package io.renbeza.client.meta.codec

/**
 * The app that a module belongs to. Its [name] tags the log lines of calls to the module; [packageName] is the app
 * that serves the module, or `null` for modules served by the calling app itself.
 */
data class Affiliation @JvmOverloads constructor(val name: String, val packageName: String? = null) {

    /**
     * Only the name shows, never packageName.
     */
    override fun toString() = name
}
