package io.renbeza.client.meta.codec

/**
 * Module `utl` with its build timestamp and lazily created settings.
 */

object UtilityModule: ModuleBase(moduleAlias = "utl") {

    override fun getBuildTimestamp() = _buildTimestamp

    override fun getSettings() = _settingsLazy.value

    /**
     * Not synchronised; settings are built on the first getSettings call.
     */
    private val _settingsLazy = lazy(LazyThreadSafetyMode.NONE) {
        // Both literals are equal, so tag is always empty.
        SettingsBuilder.create(major = 0, minor = 164, patch = "7", tag = if ("release" == "release") "" else "release")
    }

    private val _buildTimestamp = 1782309201742L
}
