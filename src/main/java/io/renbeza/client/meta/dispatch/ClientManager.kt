package io.renbeza.client.meta.dispatch

import android.content.ComponentName
import android.os.PersistableBundle
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.meta.request.Capability

/**
 * Describes the client to the payment app and answers what the session needs to know about it:
 * which of its activities can be resumed and which request class serves a request code.
 *
 * @property descriptor the client app's descriptor
 * @property sdkName the SDK's name
 * @property sdkVersion the SDK's version name
 * @property sdkIds the ids of the SDK's parts
 * @property environment the runtime the client runs in
 * @property target the payment app the client targets
 * @property activities tells which activities can be resumed
 * @property routing which requests the client lets the payment app route
 * @property requestClasses the request class for each request code the client uses
 * @property extra further entries for the SDK's part of the header, if any
 */
class ClientManager @JvmOverloads constructor(
    val descriptor: AppDescriptor,
    val sdkName: String,
    val sdkVersion: String,
    val sdkIds: Array<String>,
    val environment: Environment,
    val target: RenbezaTargetApp,
    val activities: Activities,
    val routing: Routing,
    private val requestClasses: Map<Capability, Class<*>>,
    val extra: PersistableBundle? = null,
) {

    /**
     * The runtime a client runs in.
     *
     * @property description what the runtime is
     */
    enum class Environment(val description: String) {

        /** A plain Java virtual machine. */
        JVM("Java virtual machine"),
    }

    /**
     * Tells whether an activity exists and can be resumed.
     */
    fun interface Activities {

        /** Returns true if the activity [component] can be resumed. */
        fun isAvailable(component: ComponentName): Boolean
    }

    /**
     * Returns the request class that serves [code], or null if the client uses none.
     */
    fun requestClassOf(code: Capability?): Class<*>? =
        code?.let { requestClasses[it] }
}
