package io.renbeza.client.config

import io.renbeza.client.ProcessingAction

/**
 * The action that logs the POS in to the payment app. It succeeds without a value; on the way the
 * payment app may ask for credentials through a [LoginRenbezaOnCredentials].
 */
interface LoginRenbeza : ProcessingAction<Unit> {

    /**
     * The state of a login when the payment app asks for credentials.
     */
    interface State
}
