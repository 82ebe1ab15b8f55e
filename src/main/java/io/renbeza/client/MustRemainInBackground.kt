package io.renbeza.client

/**
 * Marks an action that must leave the payment app in the background while it runs.
 */
interface MustRemainInBackground
