/*
 * Builds a client and its ClientManager for a point-of-sale app, builds by hand the two bundles a
 * payment app sends (its descriptor and its session), and feeds them through the client's parser.
 * parseConnectedApp has to run first because parseSession takes its result, and a null from either
 * stops main with an error. The parsed capabilities go straight to
 * GetCapabilitiesCallback.onSuccess with a null request. Private helpers build the nested bundles:
 * list bundles keyed by index, schemes, single-entry policies and acquirers.
 */
@file:JvmName("CapabilitiesExample")

package io.renbeza.client.samples

import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.Client
import io.renbeza.client.Logger
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.meta.bundle.ProtocolVersions
import io.renbeza.client.meta.codec.Version
import io.renbeza.client.meta.dispatch.AppDescriptor
import io.renbeza.client.meta.dispatch.ClientManager
import io.renbeza.client.meta.dispatch.Routing
import io.renbeza.client.meta.protocol.put
import io.renbeza.client.meta.request.Capability
import io.renbeza.client.meta.request.keys.HeaderKeys.AcquirerKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.AppInfoKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.CapabilityKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.PolicyKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.RegionKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.SchemeKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.SettingsKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.TerminalKeys
import io.renbeza.client.transaction.PaymentTransaction

/**
 * The library's example: parses the session that a payment app sends and prints its capabilities
 * through [GetCapabilitiesCallback]. Runs on the plain JVM with android-all on the class path.
 */
fun main() {
    // Messages reach standard output through the lambda, which ignores its first two arguments.
    val logger = Logger("Example", Log.INFO) { _, _, message -> println(message) }
    val targetApp = RenbezaTargetApp("io.renbeza.app", RenbezaTarget.ANY)
    // The map ties the action request codes LG, CF and PY to their action types; SF has no entry.
    val manager = ClientManager(
            AppDescriptor("com.example.pos", "example-pos", "Example POS", "1.0", 1L, "2.4.0", true,
                    "renbeza-client", "2.4.0", Version(2, 4, 0, 0)),
            "renbeza-client", "2.4.0", arrayOf("core"), ClientManager.Environment.JVM, targetApp,
            { false }, Routing.ACTIONS,
            mapOf(Capability.LG to LoginRenbeza::class.java, Capability.CF to ConfigureRenbeza::class.java,
                    Capability.PY to PaymentTransaction::class.java))
    val client = Client(logger, manager)
    // The same protocol version goes to both parse calls, so the descriptor and the session are
    // read under one version.
    val protocol = ProtocolVersions.SESSION_FLAGS

    // The payment app's part: its descriptor and its session bundle.
    val appInfo = PersistableBundle().apply {
        put(AppInfoKeys.appId, "renbeza")
        put(AppInfoKeys.appName, "Renbeza")
        put(AppInfoKeys.appVersion, "5.2.1")
        put(AppInfoKeys.sdkName, "renbeza-sdk")
        put(AppInfoKeys.sdkVersion, "5.2")
        put(AppInfoKeys.major, 5)
        put(AppInfoKeys.minor, 2)
        put(AppInfoKeys.revision, 1)
        put(AppInfoKeys.patch, 0)
        put(AppInfoKeys.target, "PRODUCTION")
    }
    val session = PersistableBundle().apply {
        put(CapabilityKeys.enabled, true)
        put(CapabilityKeys.privileges, arrayOf("CONFIG", "LOGIN"))
        // listBundle stores the schemes under "0", "1" and "2"; defaultScheme 3 is a scheme id,
        // not a list index, so it picks the third scheme.
        put(CapabilityKeys.schemes, listBundle(scheme(1, "Visa"), scheme(2, "Mastercard"), scheme(3, "Dankort")))
        put(CapabilityKeys.defaultScheme, 3)
        put(CapabilityKeys.locales, arrayOf("da-DK", "en-GB", "sv-SE"))
        put(CapabilityKeys.currencyCodes, arrayOf("DKK", "EUR", "SEK"))
        put(CapabilityKeys.tippingVariants, arrayOf("TIP_BEFORE_TAP", "TOTAL_AFTER_TAP"))
        put(CapabilityKeys.features, intArrayOf(100, 110, 200))
        // Written with plain putString because its keys are request codes, not fixed Key objects.
        put(CapabilityKeys.compatibilities, PersistableBundle().apply {
            putString("LG", "full")
            putString("PY", "full")
            putString("CF", "none")
        })
        put(CapabilityKeys.region, PersistableBundle().apply {
            put(RegionKeys.country, "DK")
            put(RegionKeys.id, 1001L)
            put(RegionKeys.name, "Main Street")
        })
        put(CapabilityKeys.settings, PersistableBundle().apply {
            put(SettingsKeys.partnerId, "partner-7")
            put(SettingsKeys.authenticated, true)
            put(SettingsKeys.configured, true)
            put(SettingsKeys.compatibility, "FULL")
        })
        put(CapabilityKeys.terminal, PersistableBundle().apply {
            put(TerminalKeys.configId, "cfg-42")
            put(TerminalKeys.ready, true)
            put(TerminalKeys.created, 1_700_000_000_000L)
            // Also plain putString: each AID string is itself the key, mapped to a name.
            put(TerminalKeys.aids, PersistableBundle().apply {
                putString("A0000000031010", "Visa")
                putString("A0000000041010", "Mastercard")
                putString("A0000001211010", "Dankort")
            })
            put(TerminalKeys.refundPolicy, policy(PolicyKeys.linked, "FULL"))
            // The first acquirer supports two AIDs and configures one; the second supports one and
            // configures two, all of them keys of the aids bundle above.
            put(TerminalKeys.acquirers, listBundle(
                    acquirer("NETS", "T0000001", arrayOf("A0000001211010", "A0000000031010"), arrayOf("A0000001211010")),
                    acquirer("ELAVON", "ELVN0002", arrayOf("A0000000041010"), arrayOf("A0000000041010", "A0000000031010"))))
        })
    }

    // The package name goes in separately from the target app; the elvis turns a null result into
    // an IllegalStateException through error.
    val connectedApp = client.parser.parseConnectedApp(appInfo, protocol, targetApp.packageName, targetApp)
            ?: error("Cannot read the payment app's descriptor")
    val capabilities = client.parser.parseSession(session, "session-1", connectedApp, false, protocol)
            ?: error("Cannot read the session")
    GetCapabilitiesCallback(client, logger).onSuccess(null, capabilities)
}

private fun scheme(id: Int, name: String) = PersistableBundle().apply {
    put(SchemeKeys.id, id)
    put(SchemeKeys.name, name)
}

/**
 * Builds a bundle with one policy entry; the key passed in picks which of the PolicyKeys entries
 * the policy holds.
 */
private fun policy(key: io.renbeza.client.meta.protocol.Key<String>, value: String) = PersistableBundle().apply {
    put(key, value)
}

private fun acquirer(processor: String, terminalId: String, supported: Array<String>, configured: Array<String>) =
    PersistableBundle().apply {
        put(AcquirerKeys.processor, processor)
        put(AcquirerKeys.terminalId, terminalId)
        put(AcquirerKeys.supportedAids, supported)
        put(AcquirerKeys.configuredAids, configured)
        // One processor string gets the DCC value FULL and every other gets NONE, so the two
        // example acquirers differ there; both get cancellation FULL.
        put(TerminalKeys.dccPolicy, policy(PolicyKeys.supported, if (processor == "NETS") "FULL" else "NONE"))
        put(TerminalKeys.cancellationPolicy, policy(PolicyKeys.latest, "FULL"))
    }

/** Returns a list bundle: the elements under "0", "1", ... */
private fun listBundle(vararg elements: PersistableBundle) = PersistableBundle().apply {
    // Indices start at 0, and no "s" count is written because the bundle holds only the elements,
    // so its size already equals their number.
    elements.forEachIndexed { index, element -> putPersistableBundle(index.toString(), element) }
}
