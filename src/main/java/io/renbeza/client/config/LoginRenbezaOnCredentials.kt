package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.RenbezaKey
import io.renbeza.client.Request

/**
 * Answers the payment app's request for login credentials, through the given [Action.Callback].
 */
fun interface LoginRenbezaOnCredentials : Action.AwaitingCallbackMethod {

    /**
     * Called when a login needs credentials.
     *
     * @param request the login request, or null when no request id could be obtained
     * @param state the state of the login
     * @param key the key the credentials are asked for
     * @param callback the callback to answer through
     */
    fun onCredentials(request: Request?, state: LoginRenbeza.State, key: RenbezaKey, callback: Action.Callback)
}
