/*
 * Points a connection at the service that handles a module's action inside one package.
 */
package io.renbeza.client.meta.codec

import android.content.Intent

/**
 * The process that serves [module] for [affiliation]: the service in [packageName] that handles the action
 * [module]; [affiliation] is `null` when unknown. Built by [Processes.resolve].
 */
data class TargetProcess(val module: String, val affiliation: Affiliation?, val packageName: String) : ConnectionProcess {

    override fun affiliation() = affiliation

    /**
     * Setting the package keeps the intent from resolving in any other app.
     */
    override fun intent(): Intent = Intent(module).setPackage(packageName)

    override fun toString() = "${affiliation ?: "-"}/$module@$packageName"
}
