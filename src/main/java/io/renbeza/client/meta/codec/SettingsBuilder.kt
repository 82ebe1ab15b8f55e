package io.renbeza.client.meta.codec

/**
 * Builds the [ModuleBase.Settings] of a module.
 */
object SettingsBuilder {

    /**
     * Settings for version [major].[minor].[patch] with the given [tag] (empty for a release).
     */
    @JvmStatic
    fun create(major: Int, minor: Int, patch: String, tag: String) = ModuleBase.Settings(major, minor, patch, tag)
}
