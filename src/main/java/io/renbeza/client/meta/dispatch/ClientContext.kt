package io.renbeza.client.meta.dispatch

import io.renbeza.client.meta.logging.Logger

/**
 * What the library's parts share about the client: its log and its manager.
 */
interface ClientContext {

    /** The client's log. */
    val log: Logger

    /** The client's manager, which describes the client app and SDK. */
    val clientManager: ClientManager
}
