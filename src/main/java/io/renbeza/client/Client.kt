/*
 * Holds the logger and client manager, builds the bundle codec from them and registers itself as
 * the client context once constructed.
 */
package io.renbeza.client

import io.renbeza.client.meta.bundle.BundleCodec
import io.renbeza.client.meta.bundle.BundleParser
import io.renbeza.client.meta.dispatch.ClientContext
import io.renbeza.client.meta.dispatch.ClientManager
import io.renbeza.client.meta.dispatch.installClientContext

/**
 * A client of the payment app: its [log], its [clientManager], and the [parser] for the payment
 * app's bundles. A new client becomes the client in use.
 *
 * @property log the client's log
 * @property clientManager describes the client to the payment app
 */
class Client(
    override val log: Logger,
    override val clientManager: ClientManager,
) : ClientContext {

    /** Builds this client's request headers and parses the payment app's replies; logs bad entries. */
    val parser: BundleParser = BundleCodec(log, this)

    /**
     * Runs after parser is set, since initializers run in declaration order, so the installed
     * context already has it.
     */
    init {
        installClientContext(this)
    }
}
