package io.renbeza.client

/**
 * The callback through which a [RenbezaOnTargetApps] handler answers the client.
 */
interface RenbezaOnTargetsCallback
