package io.renbeza.client

import io.renbeza.client.domain.Currency
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Terminal
import io.renbeza.client.meta.dispatch.ConnectedApp
import io.renbeza.client.transaction.TippingVariant
import java.util.Locale

/**
 * What the connected payment app offers this client in the current session.
 */
interface Capabilities {

    /** The connected payment app. */
    val descriptor: ConnectedApp

    /** Whether the payment app is ready to take requests. */
    val readiness: Readiness

    /** How far the payment app supports this client, if it said. */
    val compatibility: ClientCompatibility?

    /** The partner merchant id, if any. */
    val partnerId: String?

    /** The client's privileges. */
    val privileges: Set<Privilege>

    /** The action classes the payment app supports, with how far it supports each. */
    val supportedActions: Map<Class<*>, ClientCompatibility>

    /** The locales the payment app can show. */
    val supportedLocales: List<Locale>

    /** The ids of the localised texts the payment app supports. */
    val supportedLocalisedTextIds: Set<Int>

    /** The tipping variants the payment app supports. */
    val supportedTippingVariants: List<TippingVariant>

    /** The card schemes the payment app supports. */
    val supportedSchemes: Collection<Scheme>

    /** The default card scheme, if any. */
    val defaultScheme: Scheme?

    /** The terminal, if the payment app has one configured. */
    val terminal: Terminal?

    /**
     * Returns true if the payment app supports the [action] class.
     */
    fun contains(action: Class<*>): Boolean =
        supportedActions.containsKey(action)

    /**
     * Returns the currencies the terminal supports, or an empty list without a terminal.
     */
    fun currencies(): List<Currency> =
        terminal?.supportedCurrencies?.values?.toList() ?: emptyList()

    /**
     * Whether the payment app is ready to take requests.
     *
     * @property ready true if the app is enabled, authenticated, configured and neither
     * quarantined nor locked
     */
    data class Readiness(
        val authenticated: Boolean,
        val configured: Boolean,
        val quarantined: Boolean,
        val locked: Boolean,
        val ready: Boolean,
    )
}
