package io.renbeza.client

/**
 * Marks a callback method: an interface whose member the client calls back while it runs a
 * request. Every handler interface of an action extends it.
 */
interface CallbackMethod
