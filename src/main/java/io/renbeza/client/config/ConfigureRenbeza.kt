package io.renbeza.client.config

import io.renbeza.client.ProcessingAction

/**
 * The action that opens the payment app's local configuration. It succeeds without a value.
 */
interface ConfigureRenbeza : ProcessingAction<Unit>
