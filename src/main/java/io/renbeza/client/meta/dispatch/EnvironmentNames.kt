/*
 * Maps each client runtime to the name sent in the request header.
 */
package io.renbeza.client.meta.dispatch

/**
 * The names under which the request header sends the client's runtime environment.
 */
object EnvironmentNames {

    /**
     * Returns the name sent for [environment].
     */
    @JvmStatic
    fun nameOf(environment: ClientManager.Environment): String = when (environment) {
        // The when is exhaustive over the enum, so a new environment will not compile until it has
        // a name.
        ClientManager.Environment.JVM -> "jvm"
    }
}
