/*
 * Declares the typed keys of the protocol's bundles, grouped into nested objects by the bundle
 * they address: the request header parts the client builds, the app descriptor both sides send,
 * and the session bundle with its region, settings, terminal, acquirer, policy, scheme and
 * currency bundles. Each Key pairs a key string with the value type expected under it; some also
 * carry a protocol version and a fallback value, which, as the patch and active comments show,
 * stand for peers older than that version. A key string is unique only within its own bundle:
 * "id", "sdkName", "target" and "partnerId" each appear in several objects.
 */
package io.renbeza.client.meta.request.keys

import android.os.PersistableBundle
import io.renbeza.client.meta.bundle.ProtocolVersions
import io.renbeza.client.meta.protocol.Key

/**
 * The keys of the protocol bundles: the request header's parts, and the session bundle that the
 * payment app sends with its parts. Lists are bundles whose elements sit under "0", "1", ...
 * (see [ListKeys]).
 */
object HeaderKeys {

    /** The session part ([SessionKeys]), present only with a session id. */
    @JvmField val session = Key("session", PersistableBundle::class.java)

    /** The client app's descriptor ([AppInfoKeys]). */
    @JvmField val descriptor = Key("descriptor", PersistableBundle::class.java)

    /** The client SDK's part ([SdkInfoKeys]). */
    @JvmField val client = Key("client", PersistableBundle::class.java)

    /** The clock part ([TimeKeys]). */
    @JvmField val time = Key("time", PersistableBundle::class.java)

    /** The caller part ([TargetKeys]). */
    @JvmField val caller = Key("caller", PersistableBundle::class.java)

    /** The request part ([RequestKeys]). */
    @JvmField val request = Key("request", PersistableBundle::class.java)

    /** An app's descriptor, as the client sends its own and the payment app its own. */
    object AppInfoKeys {
        // The version as text and as a Long code; the numeric parts major, minor, revision and
        // patch follow as separate Int keys.
        @JvmField val versionName = Key("versionName", String::class.java)
        @JvmField val versionCode = Key("versionCode", Long::class.java)
        @JvmField val appId = Key("appId", String::class.java)
        @JvmField val appName = Key("appName", String::class.java)
        @JvmField val appVersion = Key("appVersion", String::class.java)
        @JvmField val appVariant = Key("appVariant", String::class.java)
        @JvmField val appFlavor = Key("appFlavor", String::class.java)
        @JvmField val buildTime = Key("buildTime", Long::class.java)
        @JvmField val buildTag = Key("buildTag", String::class.java)
        // These share their key strings with SdkInfoKeys but live in the descriptor bundle, and
        // unlike those they carry EXTENDED_FEATURES with the fallback "N/A" for older peers.
        @JvmField val sdkName = Key("sdkName", String::class.java, ProtocolVersions.EXTENDED_FEATURES, "N/A")
        @JvmField val sdkVersion = Key("sdkVersion", String::class.java, ProtocolVersions.EXTENDED_FEATURES, "N/A")
        // Together with revision and patch these form a four-part version: the example sends 5, 2,
        // 1 and 0 next to the appVersion text 5.2.1.
        @JvmField val major = Key("major", Int::class.java)
        @JvmField val minor = Key("minor", Int::class.java)
        @JvmField val revision = Key("revision", Int::class.java)
        /** Sent from [ProtocolVersions.EXTENDED_FEATURES] on; 0 for older peers. */
        @JvmField val patch = Key("patch", Int::class.java, ProtocolVersions.EXTENDED_FEATURES, 0)
        /** The payment app's target build: "PRODUCTION", "SANDBOX" or "ANY". */
        @JvmField val target = Key("target", String::class.java)
    }

    /** The client SDK's part of the request header. */
    object SdkInfoKeys {
        /**
         * The client SDK's name and version, with no version or fallback attached, unlike the same
         * key strings in AppInfoKeys.
         */
        @JvmField val sdkName = Key("sdkName", String::class.java)
        @JvmField val sdkVersion = Key("sdkVersion", String::class.java)
        @JvmField val sdkIds = Key("sdkIds", Array<String>::class.java)
        /** "name:description" of the runtime environment. */
        @JvmField val environment = Key("environment", String::class.java)
        /**
         * Shares its key string with AppInfoKeys.target but sits in the client part of the header.
         */
        @JvmField val target = Key("target", String::class.java)
        /**
         * A nested bundle with no key object of its own here; RequestKeys.extra uses the same
         * string in the request part.
         */
        @JvmField val extra = Key("extra", PersistableBundle::class.java)
    }

    /** The session part of the request header. */
    object SessionKeys {
        /**
         * sessionId and logLevel are the only keys of the session part; logLevel is an Int.
         */
        @JvmField val sessionId = Key("sessionId", String::class.java)
        @JvmField val logLevel = Key("logLevel", Int::class.java)
    }

    /** A clock reading, as the client sends it and the payment app answers it. */
    object TimeKeys {
        /** Epoch milliseconds of the sender's clock. */
        @JvmField val timestamp = Key("timestamp", Long::class.java)
        /** The time source, from [ProtocolVersions.TIME_SOURCE] on. */
        @JvmField val source = Key("source", String::class.java)
        /**
         * From [ProtocolVersions.TIME_SOURCE] on the clock's offset in milliseconds (a Long);
         * older peers send their time source under this key.
         */
        @JvmField val offset = Key("offset", Any::class.java)
    }

    /** The caller part: the client's package and the activity to resume afterwards. */
    object TargetKeys {
        /**
         * appPackage and packageName are separate String keys of the same part.
         */
        @JvmField val appPackage = Key("appPackage", String::class.java)
        @JvmField val className = Key("className", String::class.java)
        @JvmField val packageName = Key("packageName", String::class.java)
        @JvmField val token = Key("token", String::class.java)
    }

    /** The request part of the request header. */
    object RequestKeys {
        @JvmField val id = Key("id", String::class.java)
        @JvmField val code = Key("code", String::class.java)
        /**
         * type and requestType are separate keys; only requestType is documented to hold a
         * RequestType name.
         */
        @JvmField val type = Key("type", String::class.java)
        @JvmField val time = Key("time", Long::class.java)
        @JvmField val flags = Key("flags", Int::class.java)
        @JvmField val version = Key("version", String::class.java)
        /**
         * extra and data are nested bundles whose contents use keys not declared in this object.
         */
        @JvmField val extra = Key("extra", PersistableBundle::class.java)
        @JvmField val data = Key("data", PersistableBundle::class.java)
        @JvmField val mode = Key("mode", String::class.java)
        /** A [io.renbeza.client.meta.request.RequestType] name. */
        @JvmField val requestType = Key("requestType", String::class.java)
        @JvmField val posLocale = Key("posLocale", String::class.java)
        @JvmField val locale = Key("locale", String::class.java)
        @JvmField val action = Key("action", Boolean::class.java)
        @JvmField val routing = Key("routing", Boolean::class.java)
        /**
         * A Long, the same type as the other time values of this file such as time and
         * TimeKeys.timestamp.
         */
        @JvmField val switchBackTimeout = Key("switchBackTimeout", Long::class.java)
    }

    /** The session bundle that the payment app sends. */
    object CapabilityKeys {
        /**
         * restricted and enabled are plain flags of the session bundle; the example sets only
         * enabled.
         */
        @JvmField val restricted = Key("restricted", Boolean::class.java)
        @JvmField val enabled = Key("enabled", Boolean::class.java)
        @JvmField val label = Key("label", String::class.java)
        /** Privilege names. */
        @JvmField val privileges = Key("privileges", Array<String>::class.java)
        /** A list of schemes ([SchemeKeys]), possibly paged. */
        @JvmField val schemes = Key("schemes", PersistableBundle::class.java)
        /** The id of the default scheme. */
        @JvmField val defaultScheme = Key("defaultScheme", Int::class.java)
        /** The merchant's region ([RegionKeys]). */
        @JvmField val region = Key("region", PersistableBundle::class.java)
        /** Language tags. */
        @JvmField val locales = Key("locales", Array<String>::class.java)
        /** The payment app's currency catalog: a list of currencies ([CurrencyKeys]), possibly paged. */
        @JvmField val currencies = Key("currencies", PersistableBundle::class.java)
        /** Tipping variant names. */
        @JvmField val tippingVariants = Key("tippingVariants", Array<String>::class.java)
        /** Feature ids. */
        @JvmField val features = Key("features", IntArray::class.java)
        /** Request code to [io.renbeza.client.ClientCompatibility] name. */
        @JvmField val compatibilities = Key("compatibilities", PersistableBundle::class.java)
        /** The session's settings ([SettingsKeys]). */
        @JvmField val settings = Key("settings", PersistableBundle::class.java)
        /** Alpha codes of the accepted currencies. */
        @JvmField val currencyCodes = Key("currencyCodes", Array<String>::class.java)
        /** The terminal ([TerminalKeys]). */
        @JvmField val terminal = Key("terminal", PersistableBundle::class.java)
    }

    /** A scheme in the session's scheme list. */
    object SchemeKeys {
        /**
         * Scheme ids are Ints, and CapabilityKeys.defaultScheme holds one of them: the example's
         * defaultScheme 3 is the id of its third scheme.
         */
        @JvmField val id = Key("id", Int::class.java)
        @JvmField val name = Key("name", String::class.java)
    }

    /** A currency in the session's currency catalog. */
    object CurrencyKeys {
        /**
         * A catalog entry holds its code as text and its numeric code and fraction digits as Ints;
         * the active flag below falls back to true for older peers.
         */
        @JvmField val code = Key("code", String::class.java)
        @JvmField val numeric = Key("numeric", Int::class.java)
        @JvmField val fractionDigits = Key("fractionDigits", Int::class.java)
        /** Sent from [ProtocolVersions.EXTENDED_FEATURES] on; older peers list active currencies only. */
        @JvmField val active = Key("active", Boolean::class.java, ProtocolVersions.EXTENDED_FEATURES, true)
    }

    /** The merchant's region: the store and its country. */
    object RegionKeys {
        /** Alpha-2, alpha-3 or numeric country code. */
        @JvmField val country = Key("country", String::class.java)
        /**
         * A Long; the example writes 1001L so that the value matches this type.
         */
        @JvmField val id = Key("id", Long::class.java)
        @JvmField val name = Key("name", String::class.java)
    }

    /** The session's settings. */
    object SettingsKeys {
        /**
         * TerminalKeys.partnerId uses the same key string, but in the terminal's own bundle.
         */
        @JvmField val partnerId = Key("partnerId", String::class.java)
        /**
         * Four separate flags; the example sets only authenticated and configured and leaves the
         * others out of the bundle.
         */
        @JvmField val authenticated = Key("authenticated", Boolean::class.java)
        @JvmField val configured = Key("configured", Boolean::class.java)
        @JvmField val quarantined = Key("quarantined", Boolean::class.java)
        @JvmField val locked = Key("locked", Boolean::class.java)
        /** A [io.renbeza.client.ClientCompatibility] name. */
        @JvmField val compatibility = Key("compatibility", String::class.java)
    }

    /** The terminal. Policies are bundles ([PolicyKeys]); compatibilities are names. */
    object TerminalKeys {
        @JvmField val configId = Key("configId", String::class.java)
        @JvmField val partnerId = Key("partnerId", String::class.java)
        /**
         * created and changed are Longs, the same type as TimeKeys.timestamp.
         */
        @JvmField val created = Key("created", Long::class.java)
        @JvmField val changed = Key("changed", Long::class.java)
        /**
         * A flag for the terminal as a whole, beside the per-acquirer bundles under acquirers.
         */
        @JvmField val ready = Key("ready", Boolean::class.java)
        /** The AIDs the terminal supports: each AID's hex string to its name. */
        @JvmField val aids = Key("aids", PersistableBundle::class.java)
        /** A list of acquirer terminals ([AcquirerKeys]). */
        @JvmField val acquirers = Key("acquirers", PersistableBundle::class.java)
        /**
         * Each policy is a bundle read with PolicyKeys; acquirer bundles reuse these same keys for
         * their own policies, as the example does with dccPolicy and cancellationPolicy.
         */
        @JvmField val cancellationPolicy = Key("cancellationPolicy", PersistableBundle::class.java)
        @JvmField val dccPolicy = Key("dccPolicy", PersistableBundle::class.java)
        @JvmField val surchargePolicy = Key("surchargePolicy", PersistableBundle::class.java)
        @JvmField val loyaltyPolicy = Key("loyaltyPolicy", PersistableBundle::class.java)
        @JvmField val refundPolicy = Key("refundPolicy", PersistableBundle::class.java)
        /**
         * Plain Strings, not nested bundles like the policies above.
         */
        @JvmField val configurability = Key("configurability", String::class.java)
        @JvmField val supportability = Key("supportability", String::class.java)
    }

    /** An acquirer terminal; its policies use the keys of [TerminalKeys]. */
    object AcquirerKeys {
        /** A payment processor name. */
        @JvmField val processor = Key("processor", String::class.java)
        /**
         * terminalId and acquirerTerminalId are separate keys of the same acquirer bundle.
         */
        @JvmField val terminalId = Key("terminalId", String::class.java)
        @JvmField val acquirerTerminalId = Key("acquirerTerminalId", String::class.java)
        @JvmField val acquirerStoreId = Key("acquirerStoreId", String::class.java)
        /** The AIDs the acquirer supports, as hex strings naming the terminal's AIDs. */
        @JvmField val supportedAids = Key("supportedAids", Array<String>::class.java)
        /** The AIDs configured for the acquirer, as hex strings naming the terminal's AIDs. */
        @JvmField val configuredAids = Key("configuredAids", Array<String>::class.java)
    }

    /** A policy; each policy reads the entries it has. */
    object PolicyKeys {
        /** A [io.renbeza.client.ClientCompatibility] name, for DCC, surcharge and loyalty. */
        @JvmField val supported = Key("supported", String::class.java)
        /** A [io.renbeza.client.ClientCompatibility] name, for refunds. */
        @JvmField val linked = Key("linked", String::class.java)
        /** A [io.renbeza.client.ClientCompatibility] name, for cancellations. */
        @JvmField val latest = Key("latest", String::class.java)
        /**
         * A deadline is stored as two separate Int entries, hour and minute.
         */
        @JvmField val deadlineHour = Key("deadlineHour", Int::class.java)
        @JvmField val deadlineMinute = Key("deadlineMinute", Int::class.java)
        /**
         * The only Double key among these objects.
         */
        @JvmField val interval = Key("interval", Double::class.java)
        @JvmField val cardHolderConfirmation = Key("cardHolderConfirmation", Boolean::class.java)
    }
}
