package io.renbeza.client.meta.codec

/**
 * A module of the library, known to the payment app by its [moduleAlias], with the time it was built and its
 * [Settings].
 */
abstract class ModuleBase(val moduleAlias: String) {

    /**
     * The build time in milliseconds since the epoch.
     */
    abstract fun getBuildTimestamp(): Long

    /**
     * The version settings of this module.
     */
    abstract fun getSettings(): Settings

    /**
     * The version of a module: [major], [minor] and [patch], and a [tag] that is empty for a release.
     */
    data class Settings(val major: Int, val minor: Int, val patch: String, val tag: String)
}
