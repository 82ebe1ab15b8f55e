/*
 * Holds the identity of the client app and of the SDK it is built with, and renders it as short
 * "name version" strings and a compact toString. The ten required values come first and the three
 * optional ones default to null, so @JvmOverloads gives Java callers constructors taking 10, 11,
 * 12 or 13 arguments. The sdk and app strings are rebuilt on every read.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.meta.codec.Version

/**
 * Describes the client (POS) app and the SDK it is built with, as sent in every request header.
 *
 * @property appPackage the app's package name
 * @property appId the app's id
 * @property appName the app's name
 * @property appVersion the app's version name
 * @property versionCode the app's version code
 * @property versionName the SDK's version name
 * @property isStable false for a build that is not a release
 * @property appVariant the app's variant, if any
 * @property appFlavor the app's flavor, if any
 * @property buildTime the epoch milliseconds of the app's build, if known
 * @property sdkName the SDK's name
 * @property sdkVersion the SDK's version name
 * @property versionInfo the SDK's version
 */
class AppDescriptor @JvmOverloads constructor(
    val appPackage: String,
    val appId: String,
    val appName: String,
    val appVersion: String,
    val versionCode: Long,
    val versionName: String,
    val isStable: Boolean,
    val sdkName: String,
    val sdkVersion: String,
    val versionInfo: Version,
    val appVariant: String? = null,
    val appFlavor: String? = null,
    val buildTime: Long? = null,
) {

    /** The SDK as "name version". */
    val sdk: String
        get() = "$sdkName $sdkVersion"

    /** The app as "name version". */
    val app: String
        get() = "$appName $appVersion"

    /**
     * Only the package and the two "name version" strings are shown, for example
     * "AppDescriptor(pkg, App 1.2, Sdk 3.0)"; ids, codes and build data are left out.
     */
    override fun toString(): String =
        "AppDescriptor($appPackage, $app, $sdk)"
}
