package io.renbeza.client.meta.codec

import android.content.Context

/**
 * Finds the process that a client proxy of a module connects to.
 */
object ReceiptBlock {

    /**
     * The process serving [module] for [affiliation], as [Processes.resolve] finds it.
     */
    @JvmStatic
    fun resolve(context: Context, module: String, affiliation: Affiliation): ConnectionProcess =
        Processes.resolve(context, module, affiliation)
}
