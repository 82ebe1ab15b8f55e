package io.renbeza.client

import android.content.Context

/**
 * Told which target apps can serve the client, and answers through a [RenbezaOnTargetsCallback].
 */
fun interface RenbezaOnTargetApps : CallbackMethod {

    /**
     * Called with the target apps found on the device.
     *
     * @param context the context the client runs in
     * @param targets the target apps found
     * @param callback the callback to answer through
     */
    fun onTargets(context: Context, targets: Set<*>, callback: RenbezaOnTargetsCallback)
}
