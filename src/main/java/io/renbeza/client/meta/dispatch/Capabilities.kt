/*
 * Holds what the payment app said about one session, already parsed, and exposes it through the
 * client-facing Capabilities interface. Most interface members are constructor properties.
 * Readiness, compatibility and partnerId are derived on each read from the optional Settings, and
 * the localised text ids are simply the feature ids. flags records which values were filled with
 * defaults instead of being sent, so a caller can tell a real answer from a fallback.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.ClientCompatibility
import io.renbeza.client.Privilege
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Terminal
import io.renbeza.client.meta.protocol.ProtocolVersion
import io.renbeza.client.transaction.TippingVariant
import java.util.Locale
import io.renbeza.client.Capabilities as ClientCapabilities

/**
 * The capabilities of a session as parsed from the payment app's session bundle.
 *
 * @property client the client the session belongs to
 * @property id the session id
 * @property label the session's label, if sent
 * @property protocol the protocol version of the session
 * @property restricted true if the payment app restricts the session's privileges, null if not said
 * @property enabled false if the payment app disabled the session, null if not said
 * @property settings the session's settings, if sent
 * @property flags bits for the values that fell back to defaults: 1 privileges, 2 accepted
 * currencies, 4 locales, 8 schemes, 0x10 tipping variants, 0x20 features, 0x40 compatibilities,
 * 0x80 the default region, 0x100 terminal policies derived from an acquirer terminal
 * @property features the ids of the features the payment app supports
 */
class Capabilities(
    val client: ClientContext,
    val id: String,
    val label: String?,
    val protocol: ProtocolVersion,
    override val descriptor: ConnectedApp,
    val restricted: Boolean?,
    val enabled: Boolean?,
    override val terminal: Terminal?,
    val settings: Settings?,
    val flags: Int,
    override val privileges: Set<Privilege>,
    override val defaultScheme: Scheme?,
    override val supportedSchemes: Collection<Scheme>,
    override val supportedLocales: List<Locale>,
    override val supportedTippingVariants: List<TippingVariant>,
    val features: Set<Int>,
    override val supportedActions: Map<Class<*>, ClientCompatibility>,
) : ClientCapabilities {

    /**
     * The session's settings as the payment app sent them; a flag it did not send is false.
     *
     * @property partnerId the partner merchant id, if any
     * @property compatibility how far the payment app supports this client, if said
     */
    class Settings(
        val partnerId: String?,
        val authenticated: Boolean,
        val configured: Boolean,
        val quarantined: Boolean,
        val locked: Boolean,
        val compatibility: ClientCompatibility?,
    )

    /**
     * Computed on every read, not stored.
     */
    override val readiness: ClientCapabilities.Readiness
        get() {
            // When no settings were sent, every flag reads false, so the session can never be
            // ready.
            val authenticated = settings?.authenticated == true
            val configured = settings?.configured == true
            val quarantined = settings?.quarantined == true
            val locked = settings?.locked == true
            // A null enabled counts as enabled, and only an explicit false blocks. Example:
            // authenticated and configured, neither quarantined nor locked, with enabled null,
            // gives ready true; the same with enabled false gives false.
            val ready = enabled != false && authenticated && configured && !quarantined && !locked
            return ClientCapabilities.Readiness(authenticated, configured, quarantined, locked, ready)
        }

    /**
     * Null whenever the payment app sent no settings.
     */
    override val compatibility: ClientCompatibility?
        get() = settings?.compatibility

    /**
     * Null when there are no settings or they carry no partner id.
     */
    override val partnerId: String?
        get() = settings?.partnerId

    /** The feature ids, which name the localised texts the payment app supports. */
    override val supportedLocalisedTextIds: Set<Int>
        get() = features

    /**
     * Flags are printed in hex to match their bit values; for example, defaulted privileges and
     * tipping variants (1 + 0x10) print as flags=0x11.
     */
    override fun toString(): String =
        "Capabilities($id, $protocol, ${descriptor.app}, flags=0x${Integer.toHexString(flags)})"
}
