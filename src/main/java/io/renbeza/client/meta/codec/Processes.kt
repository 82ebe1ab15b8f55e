package io.renbeza.client.meta.codec

import android.content.Context

/**
 * Finds the process that serves a module.
 */
object Processes {

    /**
     * The process serving [module] for [affiliation]: in the affiliation's app, or in the app of [context] when the
     * affiliation names no package.
     */
    @JvmStatic
    fun resolve(context: Context, module: String, affiliation: Affiliation) =
        TargetProcess(module, affiliation, affiliation.packageName ?: context.packageName)
}
