package io.renbeza.client.config

import io.renbeza.client.Action
import io.renbeza.client.Capabilities

/**
 * The action that gets the session's [Capabilities] from the payment app.
 */
interface GetCapabilities : Action<Capabilities>
