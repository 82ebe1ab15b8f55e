/*
 * Holds the payment app's description of itself for a session, and renders it into short "name
 * version" strings and a log-friendly toString. The sdk and app strings are rebuilt on every read.
 * The patch number and build time are kept but not printed.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.meta.codec.Version

/**
 * The payment app that a session is connected to, as it described itself.
 *
 * @property version the payment app's version
 * @property buildTag the build's tag, if sent
 * @property sdkName the name of the payment app's SDK
 * @property sdkVersion the version of the payment app's SDK
 * @property patch the patch number of [version]
 * @property buildTime the epoch milliseconds of the build, if sent
 * @property packageName the package the session is bound to, if known
 * @property appId the payment app's id, if sent
 * @property appName the payment app's name
 * @property appVersion the payment app's version name
 * @property targetApp the target build the payment app is
 */
class ConnectedApp(
    val version: Version,
    val buildTag: String?,
    val sdkName: String,
    val sdkVersion: String,
    val patch: Int,
    val buildTime: Long?,
    val packageName: String?,
    val appId: String?,
    val appName: String,
    val appVersion: String,
    val targetApp: RenbezaTargetApp,
) {

    /** The SDK as "name version". */
    val sdk: String
        get() = "$sdkName $sdkVersion"

    /** The app as "name version". */
    val app: String
        get() = "$appName $appVersion"

    /**
     * The package falls back to the target app's package when the session's own package is
     * unknown. The build tag is added after the version, separated by a space, only when it was
     * sent.
     */
    override fun toString(): String =
        "ConnectedApp(${packageName ?: targetApp.packageName}, $app ($version" + (buildTag?.let { " $it" } ?: "") + "), $sdk, $targetApp)"
}
