/*
 * Converts between the client's request and session objects and Android PersistableBundle values.
 * addRequestHeaders builds the header for an outgoing request. parseConnectedApp, parseSession,
 * parseTimestamp and parseRequestType read incoming bundles back into objects. Implementers supply
 * log, client and the single-item parsers, and parseSession calls those parsers while it assembles
 * a Capabilities value and a set of default bits. Whether log is set decides how bad list items
 * are handled: without a log they abort the whole session parse, and with one they are skipped and
 * counted. The four parse methods with bodies catch any Throwable, log it when a log exists, and
 * return null.
 */
package io.renbeza.client.meta.bundle

import android.content.ComponentName
import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.Privilege
import io.renbeza.client.Privileges
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Currency
import io.renbeza.client.domain.IsoCurrency
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Terminal
import io.renbeza.client.meta.catalog.CountrySupport
import io.renbeza.client.meta.catalog.CurrencyRegistry
import io.renbeza.client.meta.catalog.MerchantRegion
import io.renbeza.client.meta.codec.ClockSkew
import io.renbeza.client.meta.codec.Version
import io.renbeza.client.meta.dispatch.ActionRequest
import io.renbeza.client.meta.dispatch.AppDescriptor
import io.renbeza.client.meta.dispatch.Capabilities
import io.renbeza.client.meta.dispatch.ClientContext
import io.renbeza.client.meta.dispatch.ClientManager
import io.renbeza.client.meta.dispatch.ConnectedApp
import io.renbeza.client.meta.dispatch.EnvironmentNames
import io.renbeza.client.meta.dispatch.PrivilegeSets
import io.renbeza.client.RequestOptions
import io.renbeza.client.meta.dispatch.Routing
import io.renbeza.client.meta.logging.Logger
import io.renbeza.client.meta.protocol.ClientMode
import io.renbeza.client.meta.protocol.PageOrder
import io.renbeza.client.meta.protocol.PagedList
import io.renbeza.client.meta.protocol.ProtocolException
import io.renbeza.client.meta.protocol.ProtocolMessage
import io.renbeza.client.meta.protocol.ProtocolVersion
import io.renbeza.client.meta.protocol.codeOf
import io.renbeza.client.meta.protocol.codeValue
import io.renbeza.client.meta.protocol.encodeFor
import io.renbeza.client.meta.protocol.get
import io.renbeza.client.meta.protocol.getPair
import io.renbeza.client.meta.protocol.messageType
import io.renbeza.client.meta.protocol.put
import io.renbeza.client.meta.request.Capability
import io.renbeza.client.meta.request.RequestType
import io.renbeza.client.meta.request.keys.HeaderKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.AppInfoKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.CapabilityKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.RequestKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.SdkInfoKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.SessionKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.TargetKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.TimeKeys
import io.renbeza.client.meta.request.keys.ListKeys.PageKeys
import io.renbeza.client.transaction.TippingVariant

import java.util.Locale

/**
 * parseSession calls parseScheme, parseCurrency, parseMerchantRegion, parseSettings, parseAcquirer
 * and enumOf, so any of them may throw on bad input. The log setting then decides whether that
 * drops one item or the whole session.
 */
interface BundleParser {

    /**
     * When null, list parsing in parseSession runs in FULL mode: the first bad item throws, and
     * the session parse returns null. When set, bad items are skipped, warned about one by one and
     * summed up in one ERROR line.
     */
    val log: Logger?

    val client: ClientContext

    /**
     * Parses one scheme of the session's scheme list; null [data] gives null.
     */
    fun parseScheme(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger?): Scheme?

    /**
     * Parses one currency of the session's currency catalog; null [data], or a code that is not
     * three letters, gives null.
     */
    fun parseCurrency(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger?): Currency?

    /**
     * Parses the merchant's region; null [data] gives null.
     */
    fun parseMerchantRegion(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger?): MerchantRegion?

    /**
     * Parses the session's settings; null [data] gives null.
     */
    fun parseSettings(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger?): Capabilities.Settings?

    /**
     * Parses the terminal of the session bundle [data], in the merchant's [region] and with the
     * [currencies] it supports. Returns the terminal and the default bits it adds, or null when
     * the session has no terminal.
     */
    fun parseAcquirer(data: PersistableBundle, protocol: ProtocolVersion, region: MerchantRegion?, currencies: List<Currency>,
            log: Logger?): Pair<Terminal, Int>?

    /**
     * Returns the constant of the constant type [type] named [name]: a known one, or one that
     * stands for an unknown name. A null name gives null.
     */
    fun <T : Any> enumOf(name: String?, type: Class<T>): T?

    /**
     * Returns the message mode for the client's [compatibility].
     */
    fun toDispatchCompatibility(compatibility: ClientCompatibility?): ClientMode?

    /**
     * Converts the given [manager] into a bundle containing primitive values only, and returns the result.
     */
    private fun buildClientInfo(manager: ClientManager?, protocol: ProtocolVersion): PersistableBundle? {
        // A null manager gives null, and addRequestHeaders passes that null to the header's client
        // entry.
        if (manager == null) return null

        return PersistableBundle().apply {
            val environment = manager.environment

            put(SdkInfoKeys.sdkName, manager.sdkName)
            put(SdkInfoKeys.sdkVersion, manager.sdkVersion)
            put(SdkInfoKeys.sdkIds, manager.sdkIds)
            // The environment is written as one string: its name from EnvironmentNames, a colon,
            // then its own description.
            put(SdkInfoKeys.environment, "${EnvironmentNames.nameOf(environment)}:${environment.description}")
            put(SdkInfoKeys.target, manager.target.toString())
            put(SdkInfoKeys.extra, manager.extra)
        }
    }

    /**
     * Converts the given [descriptor] into a bundle containing primitive values only, and returns the result.
     */
    private fun buildDescriptor(descriptor: AppDescriptor?, protocol: ProtocolVersion): PersistableBundle? {
        // A null descriptor gives null, and the header's descriptor entry then receives null.
        if (descriptor == null) return null

        return PersistableBundle().apply {
            // versionName is turned into text first, so the marker goes on its string form; for
            // example, an unstable 2.4.1 is written as 2.4.1*.
            val rawVersionName = descriptor.versionName.toString()
            // Versions that are not stable are marked with a trailing "*"
            val versionName = if (!descriptor.isStable) "$rawVersionName*" else rawVersionName

            put(AppInfoKeys.versionName, versionName)
            put(AppInfoKeys.appId, descriptor.appId)
            put(AppInfoKeys.appName, descriptor.appName)
            put(AppInfoKeys.appVersion, descriptor.appVersion)
            put(AppInfoKeys.versionCode, descriptor.versionCode)
            put(AppInfoKeys.appVariant, descriptor.appVariant)
            put(AppInfoKeys.appFlavor, descriptor.appFlavor)
            put(AppInfoKeys.buildTime, descriptor.buildTime)
            put(AppInfoKeys.sdkName, descriptor.sdkName)
            put(AppInfoKeys.sdkVersion, descriptor.sdkVersion)
            // The four version parts are written under one key each; parseConnectedApp reads the
            // same keys back to rebuild a Version.
            put(AppInfoKeys.major, descriptor.versionInfo.major)
            put(AppInfoKeys.minor, descriptor.versionInfo.minor)
            put(AppInfoKeys.revision, descriptor.versionInfo.revision)
            put(AppInfoKeys.patch, descriptor.versionInfo.patch)
        }
    }

    /**
     * Fills [header] with the session, descriptor, client, time, caller and request entries for
     * one outgoing request, and returns that same bundle, so entries it already held under other
     * keys stay. Each call stamps the current wall-clock time.
     */
    fun addRequestHeaders(
            sessionId: String?,
            message: ProtocolMessage?,
            request: ActionRequest?,
            options: RequestOptions?,
            type: RequestType,
            header: PersistableBundle,
            protocol: ProtocolVersion
    ): PersistableBundle {
        // The manager is read once and supplies the descriptor, the client info, the activity
        // check and the routing setting used below.
        val clientManager = client.clientManager

        // The session entry exists only when there is a session id; it carries that id and the
        // current level of client.log.
        val session = if (sessionId != null) {
            PersistableBundle().apply {
                put(SessionKeys.sessionId, sessionId)
                put(SessionKeys.logLevel, client.log.level)
            }
        } else {
            null
        }

        header.put(HeaderKeys.session, session)
        header.put(HeaderKeys.descriptor, buildDescriptor(clientManager.descriptor, protocol))
        header.put(HeaderKeys.client, buildClientInfo(clientManager, protocol))

        // The activity to resume is only passed on when it can be resolved
        var resume: ComponentName? = if (options?.skipResume == true || options == null) {
            // No options, or options asking to skip resume, mean there is no activity to resume.
            null
        } else {
            options.activityToResume
        }
        // An activity the manager reports as not available is dropped, so the caller entry then
        // carries no class, package or token.
        if (resume != null && !clientManager.activities.isAvailable(resume)) {
            resume = null
        }

        // Wall-clock milliseconds, read when the headers are built.
        header.put(HeaderKeys.time, PersistableBundle().apply {
            put(TimeKeys.timestamp, System.currentTimeMillis())
        })

        header.put(HeaderKeys.caller, PersistableBundle().apply {
            // The calling app's package is always written. The class and package of the resume
            // target are null when there is no resume target.
            put(TargetKeys.appPackage, clientManager.descriptor.appPackage)
            put(TargetKeys.className, resume?.className)
            put(TargetKeys.packageName, resume?.packageName)
            // The token only travels with a resolved resume target; without one it is null even
            // when the options carry a token.
            put(TargetKeys.token, if (resume == null || options == null) null else options.token)
        })

        // Compatibility starts from the options and may be lowered for older protocols on the next
        // line.
        var compatibility = options?.compatibility
        // FULL is replaced by the options' supportability only under three conditions together:
        // the protocol is below RC and the message code is SF. For example, FULL with protocol RC
        // or later stays FULL. FULL with an SF message under an earlier protocol takes
        // supportability, which may be null.
        if (compatibility == ClientCompatibility.FULL && protocol < ProtocolVersions.RC && message?.code == Capability.SF) {
            compatibility = options?.supportability
        }

        header.put(HeaderKeys.request, PersistableBundle().apply {
            // Message fields are written only when there is a message, and a request's payload
            // replaces the message data only when there is one. The requestType and option entries
            // below are written in every case.
            val updated = message?.withCompatibility(toDispatchCompatibility(compatibility))
            // withCompatibility gets the mode from toDispatchCompatibility, which may be null. The
            // fields below come from the value it returns, not from [message] directly.
            if (updated != null) {
                put(RequestKeys.id, updated.uuid)
                // A null code writes null; otherwise codeValue converts the code.
                put(RequestKeys.code, updated.code?.let { codeValue(it) })
                put(RequestKeys.type, messageType(updated))
                put(RequestKeys.time, updated.time)
                put(RequestKeys.flags, updated.flags)
                // The message version is encoded for the target protocol, so the same message can
                // give different values under different protocols.
                put(RequestKeys.version, updated.version.encodeFor(protocol))
                put(RequestKeys.extra, updated.extra)
                put(RequestKeys.data, updated.data)
                put(RequestKeys.mode, updated.mode?.name)
            }

            // This must stay after the message block; if it moved above it, the message's data
            // would overwrite the payload.
            request?.payload?.let { put(RequestKeys.data, it) }
            // parseRequestType reads this back with RequestType.valueOf, so the two agree only
            // while toString gives the constant's name.
            put(RequestKeys.requestType, type.toString())
            // Locales are sent as BCP 47 language tags; missing options or a missing locale write
            // null.
            put(RequestKeys.posLocale, options?.posLocale?.toLanguageTag())
            put(RequestKeys.locale, options?.displayLocale?.toLanguageTag())
            // Only a flag is sent. It is true when the request details carry a processing action,
            // and false otherwise, including when there is no request.
            put(RequestKeys.action, request?.details?.processingAction != null)
            // Routing.isSupported decides from the manager's routing and the request, which may be
            // null.
            put(RequestKeys.routing, Routing.isSupported(clientManager.routing, request))
            put(RequestKeys.switchBackTimeout, options?.switchBackTimeout)
        })

        return header
    }

    /**
     * Same as the overload above, but writes into a new, empty bundle.
     */
    fun addRequestHeaders(
            sessionId: String?,
            message: ProtocolMessage?,
            request: ActionRequest?,
            options: RequestOptions?,
            type: RequestType,
            protocol: ProtocolVersion
    ): PersistableBundle {
        return addRequestHeaders(sessionId, message, request, options, type, PersistableBundle(), protocol)
    }

    /**
     * Parses the given [data] and returns a dispatch [ConnectedApp] object. The construction depends on the given
     * [protocol] version and fields available within the given [data].
     */
    fun parseConnectedApp(data: PersistableBundle?, protocol: ProtocolVersion, packageName: String?, targetApp: RenbezaTargetApp): ConnectedApp? {
        val logger = log
        // Stays null when data is null or empty, or when anything below throws.
        var connectedApp: ConnectedApp? = null

        // Null or empty data skips parsing and returns null without logging.
        if (data != null && !data.isEmpty) {
            try {
                // Version parts are read through the protocol-aware get overload, unlike target,
                // buildTime, buildTag and appId below.
                val version = Version(
                        data[AppInfoKeys.major, protocol],
                        data[AppInfoKeys.minor, protocol],
                        data[AppInfoKeys.revision, protocol],
                        data[AppInfoKeys.patch, protocol])

                // A target name reported by the app can override the target of [targetApp].
                val targetName = data[AppInfoKeys.target]
                val actualTargetApp = if (targetName != null) {
                    // Matching ignores case, so sandbox and Sandbox both match. Any other name
                    // gives null and leaves targetApp as it is.
                    val target = when {
                        "PRODUCTION".equals(targetName, ignoreCase = true) -> RenbezaTarget.PRODUCTION
                        "SANDBOX".equals(targetName, ignoreCase = true) -> RenbezaTarget.SANDBOX
                        "ANY".equals(targetName, ignoreCase = true) -> RenbezaTarget.ANY
                        else -> null
                    }
                    // A new target app, keeping the name and variant, is made only when the
                    // reported target differs. An equal target gives null, so targetApp itself is
                    // used later.
                    if (target != null && target != targetApp.target) {
                        RenbezaTargetApp(targetApp.name, target, targetApp.variant)
                    } else {
                        null
                    }
                } else {
                    null
                }

                if (actualTargetApp != null) {
                    // Targets are compared by their order. A reported target above the given one
                    // is logged at INFO as resolved, and any other difference is logged at ERROR
                    // as a mismatch.
                    val resolved = actualTargetApp.target > targetApp.target
                    val level = if (resolved) Log.INFO else Log.ERROR
                    val targetLogger = log
                    if (targetLogger != null && targetLogger.isLoggable(level)) {
                        // A formatting failure only skips this log line.
                        val message = try {
                            targetLogger.format("Actual target for connected Examplepay app %s: %s -> %s",
                                    arrayOf(if (resolved) "resolved" else "mismatch, integrator uses incorrect target (app)", targetApp, actualTargetApp))
                        } catch (t: Throwable) {
                            null
                        }
                        if (message != null) {
                            targetLogger.emit(targetLogger.tag, level, message)
                        }
                    }
                }

                // These entries are optional and may be null. buildTime, buildTag and appId use
                // the plain get, and the rest use the protocol-aware one.
                val buildTime = data[AppInfoKeys.buildTime]
                val buildTag = data[AppInfoKeys.buildTag]
                val sdkName = data[AppInfoKeys.sdkName, protocol]
                val sdkVersion = data[AppInfoKeys.sdkVersion, protocol]
                val patch = data[AppInfoKeys.patch, protocol]
                val appName = data[AppInfoKeys.appName, protocol]
                val appVersion = data[AppInfoKeys.appVersion, protocol]
                val appId = data[AppInfoKeys.appId]

                // When the reported target differed, the new target app replaces the given one.
                connectedApp = ConnectedApp(version, buildTag, sdkName, sdkVersion, patch, buildTime, packageName, appId,
                        appName, appVersion, actualTargetApp ?: targetApp)
            } catch (t: Throwable) {
                // Any throwable above is logged here when a log exists, and the method then
                // returns null.
                logger?.log(Log.ERROR, t,
                        "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                        arrayOf(data, t))
            }
        }

        return connectedApp
    }

    /**
     * Parses the given [data] with remote session information, and returns the [Capabilities] associated with it.
     * Entries that cannot be parsed are skipped and logged, unless no log is present, in which case parsing fails.
     */
    fun parseSession(data: PersistableBundle?, id: String, connectedApp: ConnectedApp, acceptEmpty: Boolean, protocol: ProtocolVersion): Capabilities? {
        // Null or empty data is parsed as an empty bundle only when acceptEmpty is set; every
        // entry then falls back to its default.
        val bundle = if (data != null && !data.isEmpty) {
            data
        } else {
            if (!acceptEmpty) return null
            PersistableBundle()
        }

        // Every failure inside, including a ProtocolException thrown in FULL mode, is caught below
        // and turns into a null result.
        return try {
            // restricted, enabled and label stay nullable and go into Capabilities exactly as
            // read.
            val restricted = bundle[CapabilityKeys.restricted]
            val enabled = bundle[CapabilityKeys.enabled]
            val label = bundle[CapabilityKeys.label]

            val privilegeNames = bundle[CapabilityKeys.privileges]
            val privilegeLogger = log
            // Without a log, the first privilege name that fails to convert throws; with one, that
            // name is skipped and counted.
            val privilegeMode = if (privilegeLogger == null) ClientMode.FULL else ClientMode.PARTIAL
            var privileges: List<Privilege>? = null
            if (privilegeNames != null) {
                val length = privilegeNames.size
                val list = ArrayList<Privilege>(length)
                var failures = 0
                for (index in 0 until length) {
                    try {
                        // enumOf gives null for a null name, and that entry is skipped without
                        // counting as a failure. Per its contract, unknown names map to a constant
                        // instead of failing.
                        val privilege = enumOf(privilegeNames[index], Privilege::class.java)
                        if (privilege != null) {
                            list.add(privilege)
                        }
                    } catch (t: Throwable) {
                        if (privilegeMode == ClientMode.FULL) {
                            throw ProtocolException(protocol, path = "a[$index]", cause = t)
                        }
                        // Each failure is warned about with its index, and after the loop one
                        // ERROR summary reports the failures out of length.
                        failures++
                        privilegeLogger?.log(Log.WARN, t,
                                "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                                arrayOf(privilegeNames, index, t))
                    }
                }
                if (privilegeLogger != null && failures > 0 && privilegeLogger.isLoggable(Log.ERROR)) {
                    val message = try {
                        privilegeLogger.format("__bc34042c0c611ec4eb7ce33478d3748dcf66d61c46ce6edc02aed2fca2f40a67f4be456aa8c2cf067073c609ef502386__%d__f221112cc6cd2a0942615ce84c754508__%d",
                                arrayOf(failures, length))
                    } catch (t: Throwable) {
                        null
                    }
                    if (message != null) {
                        privilegeLogger.log(privilegeLogger.tag, Log.ERROR, message)
                    }
                }
                // A list in which every name failed or was null counts as absent, so the defaults
                // below apply.
                privileges = if (list.isEmpty()) null else list
            }

            // Bit flags marking which values fell back to defaults
            var defaults: Int
            // Bit 1 marks default privileges. The bits add up through the method. For example, an
            // empty bundle under a protocol at or past SESSION_FLAGS, not restricted and with no
            // region, gives 1, 8, 4, 0x10, 0x20, 0x40 and 2, which makes 0x7F before the
            // acquirer's bits.
            val resolvedPrivileges: List<Privilege>
            if (privileges == null) {
                // A restricted session with no privileges gets none and no default bit. Any other
                // missing list takes the protocol's defaults and sets bit 1.
                if (restricted == true) {
                    resolvedPrivileges = emptyList()
                    defaults = 0
                } else {
                    resolvedPrivileges = PrivilegeSets.defaultsFor(protocol)
                    defaults = 1
                }
            } else {
                resolvedPrivileges = privileges
                defaults = 0
            }
            // LOGIN is added only to privileges read from the data (defaults is 0), under
            // protocols older than LOGIN_PRIVILEGE, for a session that is not restricted, and only
            // when CONFIG is among them.
            val allPrivileges = if (defaults == 0 && protocol < ProtocolVersions.LOGIN_PRIVILEGE && restricted != true && resolvedPrivileges.contains(Privileges.CONFIG)) {
                resolvedPrivileges + Privileges.LOGIN
            } else {
                resolvedPrivileges
            }

            val schemeBundle = bundle[CapabilityKeys.schemes]
            val schemeLogger = log
            // The same FULL and PARTIAL rule as for privileges applies here to schemes.
            val schemeMode = if (schemeLogger == null) ClientMode.FULL else ClientMode.PARTIAL
            var schemes: Collection<Scheme>? = null
            if (schemeBundle != null) {
                // An Int under "s" gives the item count. Without it, the bundle's own entry count
                // is used, and that count includes every entry in the bundle.
                val size = schemeBundle.get("s", Int::class.java) ?: schemeBundle.size()
                // A page index marks the list as one page of a longer list; without it, the items
                // form a plain list.
                val pageIndex = schemeBundle[PageKeys.index]
                val page = if (pageIndex == null) {
                    null
                } else {
                    val count = schemeBundle[PageKeys.count] ?: 0
                    val total = schemeBundle[PageKeys.total]
                    // With no explicit last flag, the page is last when a total is known and count
                    // reaches it. Count 20 with total 20 gives true; count 10 with total 20, or
                    // with no total, gives false.
                    val last = schemeBundle[PageKeys.last] ?: (total != null && count >= total)
                    val truncated = schemeBundle[PageKeys.truncated] ?: false
                    val sorted = schemeBundle[PageKeys.sorted] ?: true
                    // An order index outside PageOrder's constants, including a negative one,
                    // gives null through the caught exception.
                    val orderIndex = schemeBundle[PageKeys.order]
                    val order = if (orderIndex != null) {
                        try {
                            PageOrder.values()[orderIndex]
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                    PagedList.Page(pageIndex, count, total, truncated, last, order, sorted)
                }

                // Indexes run from 0 to size - 1. Null results from parseScheme are dropped
                // without counting as failures.
                val list = ArrayList<Scheme>(size)
                var failures = 0
                for (index in 0 until size) {
                    try {
                        val scheme = parseScheme(schemeBundle[index], protocol, log)
                        if (scheme != null) {
                            list.add(scheme)
                        }
                    } catch (t: Throwable) {
                        if (schemeMode == ClientMode.FULL) {
                            throw ProtocolException(protocol, schemeBundle, "[$index]", t)
                        }
                        failures++
                        schemeLogger?.log(Log.WARN, t,
                                "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                                arrayOf(schemeBundle, index, t))
                    }
                }

                // A plain list with no parsed scheme counts as absent. A page is kept even when it
                // is empty, and it records how many items failed.
                schemes = if (page == null) {
                    if (list.isEmpty()) null else list
                } else {
                    page.recordErrors(failures)
                    PagedList(list, page)
                }

                // The summary reports failures against the page when there is one, and against
                // size otherwise.
                if (schemeLogger != null && failures > 0 && schemeLogger.isLoggable(Log.ERROR)) {
                    val message = try {
                        schemeLogger.format("__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s",
                                arrayOf(failures, page ?: size))
                    } catch (t: Throwable) {
                        null
                    }
                    if (message != null) {
                        schemeLogger.log(schemeLogger.tag, Log.ERROR, message)
                    }
                }
            }

            // Bit 8 marks missing schemes. An empty paged list is not missing and sets no bit.
            if (schemes == null) {
                defaults = defaults or 8
                schemes = emptyList()
            }

            val defaultSchemeId = bundle[CapabilityKeys.defaultScheme]
            val defaultScheme = if (defaultSchemeId != null) {
                // The default scheme is the first one with a matching id. An id with no match
                // gives null, and so does any id when schemes fell back to empty.
                schemes.firstOrNull { defaultSchemeId == it.id }
            } else {
                null
            }

            // A missing region entry gives a null region. That skips bit 0x80, the region locale
            // and the region currency below.
            val region = parseMerchantRegion(bundle[CapabilityKeys.region], protocol, log)
            // Bit 0x80 marks a region that CountrySupport treats as its default.
            if (region != null && CountrySupport.isDefault(region)) {
                defaults = defaults or 0x80
            }

            val localeTags = bundle[CapabilityKeys.locales]
            val localeLogger = log
            // The same FULL and PARTIAL rule applies to locale tags.
            val localeMode = if (localeLogger == null) ClientMode.FULL else ClientMode.PARTIAL
            var locales: List<Locale>? = null
            if (localeTags != null) {
                val length = localeTags.size
                val list = ArrayList<Locale>(length)
                var failures = 0
                for (index in 0 until length) {
                    try {
                        val tag = localeTags[index]
                        // Only locales naming a country are accepted
                        val locale = try {
                            // A tag without a country, such as en, is dropped, while da-DK is
                            // kept. Dropped tags and tags whose conversion throws are skipped
                            // without counting as failures.
                            val candidate = Locale.forLanguageTag(tag)
                            val country = candidate.country
                            if (country == null || country.isBlank()) null else candidate
                        } catch (e: Exception) {
                            null
                        }
                        if (locale != null) {
                            list.add(locale)
                        }
                    } catch (t: Throwable) {
                        if (localeMode == ClientMode.FULL) {
                            throw ProtocolException(protocol, path = "a[$index]", cause = t)
                        }
                        failures++
                        localeLogger?.log(Log.WARN, t,
                                "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                                arrayOf(localeTags, index, t))
                    }
                }
                if (localeLogger != null && failures > 0 && localeLogger.isLoggable(Log.ERROR)) {
                    val message = try {
                        localeLogger.format("__bc34042c0c611ec4eb7ce33478d3748dcf66d61c46ce6edc02aed2fca2f40a67f4be456aa8c2cf067073c609ef502386__%d__f221112cc6cd2a0942615ce84c754508__%d",
                                arrayOf(failures, length))
                    } catch (t: Throwable) {
                        null
                    }
                    if (message != null) {
                        localeLogger.log(localeLogger.tag, Log.ERROR, message)
                    }
                }
                locales = if (list.isEmpty()) null else list
            }

            // Bit 4 marks missing locales, which then default to the Denmark and United States
            // locales, in that order.
            if (locales == null) {
                defaults = defaults or 4
                locales = listOf(Country.Denmark.locale(), Country.UnitedStatesOfAmerica.locale())
            }
            // Routing.localeFor computes an extra locale from the region and the locale list; when
            // it gives one, that locale is appended at the end.
            val regionLocale = Routing.localeFor(region, locales)

            // Currency catalog entries follow the same paged-list parsing as schemes, through
            // parseCurrency.
            val currencyBundle = bundle[CapabilityKeys.currencies]
            val currencyLogger = log
            val currencyMode = if (currencyLogger == null) ClientMode.FULL else ClientMode.PARTIAL
            var catalogCurrencies: List<Currency>? = null
            if (currencyBundle != null) {
                val size = currencyBundle.get("s", Int::class.java) ?: currencyBundle.size()
                val pageIndex = currencyBundle[PageKeys.index]
                val page = if (pageIndex == null) {
                    null
                } else {
                    val count = currencyBundle[PageKeys.count] ?: 0
                    val total = currencyBundle[PageKeys.total]
                    val last = currencyBundle[PageKeys.last] ?: (total != null && count >= total)
                    val truncated = currencyBundle[PageKeys.truncated] ?: false
                    val sorted = currencyBundle[PageKeys.sorted] ?: true
                    val orderIndex = currencyBundle[PageKeys.order]
                    val order = if (orderIndex != null) {
                        try {
                            PageOrder.values()[orderIndex]
                        } catch (e: Exception) {
                            null
                        }
                    } else {
                        null
                    }
                    PagedList.Page(pageIndex, count, total, truncated, last, order, sorted)
                }

                val list = ArrayList<Currency>(size)
                var failures = 0
                for (index in 0 until size) {
                    try {
                        // parseCurrency gives null for a null entry or a code that is not three
                        // letters, and such entries are skipped without being counted.
                        val currency = parseCurrency(currencyBundle[index], protocol, log)
                        if (currency != null) {
                            list.add(currency)
                        }
                    } catch (t: Throwable) {
                        if (currencyMode == ClientMode.FULL) {
                            throw ProtocolException(protocol, currencyBundle, "[$index]", t)
                        }
                        failures++
                        currencyLogger?.log(Log.WARN, t,
                                "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                                arrayOf(currencyBundle, index, t))
                    }
                }

                // Unlike schemes, an absent catalog sets no default bit; the null is handed to
                // CurrencyRegistry unchanged.
                catalogCurrencies = if (page == null) {
                    if (list.isEmpty()) null else list
                } else {
                    page.recordErrors(failures)
                    PagedList(list, page)
                }

                if (currencyLogger != null && failures > 0 && currencyLogger.isLoggable(Log.ERROR)) {
                    val message = try {
                        currencyLogger.format("__bc34042c0c611ec4eb7ce33478d3748de8211ed98095282383fe91fb3459cddb6743e11c19235cab2c111f688ed27569__%d__f221112cc6cd2a0942615ce84c754508__%s",
                                arrayOf(failures, page ?: size))
                    } catch (t: Throwable) {
                        null
                    }
                    if (message != null) {
                        currencyLogger.log(currencyLogger.tag, Log.ERROR, message)
                    }
                }
            }

            // The resolver built here turns the accepted currency codes below, and the DKK and EUR
            // defaults, into Currency values.
            val resolver = CurrencyRegistry.createCatalog(catalogCurrencies, log)

            val variantNames = bundle[CapabilityKeys.tippingVariants]
            val variantLogger = log
            val variantMode = if (variantLogger == null) ClientMode.FULL else ClientMode.PARTIAL
            var tippingVariants: List<TippingVariant>? = null
            if (variantNames != null) {
                val length = variantNames.size
                val list = ArrayList<TippingVariant>(length)
                var failures = 0
                for (index in 0 until length) {
                    try {
                        // Tipping variant names go through enumOf, with the same null and failure
                        // handling as privileges.
                        val variant = enumOf(variantNames[index], TippingVariant::class.java)
                        if (variant != null) {
                            list.add(variant)
                        }
                    } catch (t: Throwable) {
                        if (variantMode == ClientMode.FULL) {
                            throw ProtocolException(protocol, path = "a[$index]", cause = t)
                        }
                        failures++
                        variantLogger?.log(Log.WARN, t,
                                "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                                arrayOf(variantNames, index, t))
                    }
                }
                if (variantLogger != null && failures > 0 && variantLogger.isLoggable(Log.ERROR)) {
                    val message = try {
                        variantLogger.format("__bc34042c0c611ec4eb7ce33478d3748dcf66d61c46ce6edc02aed2fca2f40a67f4be456aa8c2cf067073c609ef502386__%d__f221112cc6cd2a0942615ce84c754508__%d",
                                arrayOf(failures, length))
                    } catch (t: Throwable) {
                        null
                    }
                    if (message != null) {
                        variantLogger.log(variantLogger.tag, Log.ERROR, message)
                    }
                }
                tippingVariants = if (list.isEmpty()) null else list
            }

            // Missing variants become an empty list; bit 0x10 is set only under SESSION_FLAGS or
            // later protocols.
            if (tippingVariants == null) {
                if (protocol >= ProtocolVersions.SESSION_FLAGS) {
                    defaults = defaults or 0x10
                }
                tippingVariants = emptyList()
            }

            // Features given in the data are kept as a mutable set, so duplicate ids collapse into
            // one.
            val featureIds = bundle[CapabilityKeys.features]
            val features: MutableSet<Int>
            if (featureIds != null) {
                features = featureIds.toMutableSet()
            } else {
                // Bit 0x20 marks missing features only under SESSION_FLAGS or later, and those
                // protocols get an empty set.
                if (protocol >= ProtocolVersions.SESSION_FLAGS) {
                    defaults = defaults or 0x20
                }
                features = LinkedHashSet()
                // Older protocols get fixed ids instead: 100 always, 110 from EXTENDED_FEATURES
                // on, and 200 from LOGIN_PRIVILEGE on, each checked against the protocol on its
                // own.
                if (protocol < ProtocolVersions.SESSION_FLAGS) {
                    features.add(100)
                    if (protocol >= ProtocolVersions.EXTENDED_FEATURES) {
                        features.add(110)
                    }
                    if (protocol >= ProtocolVersions.LOGIN_PRIVILEGE) {
                        features.add(200)
                    }
                }
            }

            // Each key names a request code, and each value names a compatibility.
            val compatibilityBundle = bundle[CapabilityKeys.compatibilities]
            val compatibilityKeys = compatibilityBundle?.keySet()
            val compatibilities = if (compatibilityBundle != null && compatibilityKeys != null) {
                val pairs = ArrayList<Pair<Class<*>, ClientCompatibility>>()
                for (key in compatibilityKeys) {
                    // A key whose code has no request class in the client manager is skipped.
                    val requestClass = client.clientManager.requestClassOf(codeOf(key))
                    var pair: Pair<Class<*>, ClientCompatibility>? = null
                    if (requestClass != null) {
                        val compatibility = try {
                            val value = compatibilityBundle.getString(key)
                            // Names are upper-cased with the root locale before valueOf, so full
                            // and FULL both match. A missing or unknown value gives null, and the
                            // key is then skipped.
                            if (value != null) ClientCompatibility.valueOf(value.uppercase(Locale.ROOT)) else null
                        } catch (t: Throwable) {
                            null
                        }
                        if (compatibility != null) {
                            pair = requestClass to compatibility
                        }
                    }
                    if (pair != null) {
                        pairs.add(pair)
                    }
                }
                // When two keys map to the same request class, toMap keeps the one seen later.
                pairs.toMap()
            } else {
                // Bit 0x40 marks a missing compatibility bundle only under SESSION_FLAGS or later,
                // and the map is then empty.
                if (protocol >= ProtocolVersions.SESSION_FLAGS) {
                    defaults = defaults or 0x40
                }
                emptyMap()
            }

            // Settings may be null, and nothing gives them a default.
            val settings = parseSettings(bundle[CapabilityKeys.settings], protocol, log)

            // Accepted currency codes are looked up in the resolver built above. Codes it does not
            // find are dropped without being counted.
            val currencyCodes = bundle[CapabilityKeys.currencyCodes]
            val codeLogger = log
            val codeMode = if (codeLogger == null) ClientMode.FULL else ClientMode.PARTIAL
            var acceptedCurrencies: List<Currency>? = null
            if (currencyCodes != null) {
                val length = currencyCodes.size
                val list = ArrayList<Currency>(length)
                var failures = 0
                for (index in 0 until length) {
                    try {
                        val currency = resolver.findCurrency(currencyCodes[index])
                        if (currency != null) {
                            list.add(currency)
                        }
                    } catch (t: Throwable) {
                        if (codeMode == ClientMode.FULL) {
                            throw ProtocolException(protocol, path = "a[$index]", cause = t)
                        }
                        failures++
                        codeLogger?.log(Log.WARN, t,
                                "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__25bbf738d27a24bfe921d9858905d923__%d__9324f0986411cc70db9762d1e8dc6a3f__%s",
                                arrayOf(currencyCodes, index, t))
                    }
                }
                if (codeLogger != null && failures > 0 && codeLogger.isLoggable(Log.ERROR)) {
                    val message = try {
                        codeLogger.format("__bc34042c0c611ec4eb7ce33478d3748dcf66d61c46ce6edc02aed2fca2f40a67f4be456aa8c2cf067073c609ef502386__%d__f221112cc6cd2a0942615ce84c754508__%d",
                                arrayOf(failures, length))
                    } catch (t: Throwable) {
                        null
                    }
                    if (message != null) {
                        codeLogger.log(codeLogger.tag, Log.ERROR, message)
                    }
                }
                acceptedCurrencies = if (list.isEmpty()) null else list
            }

            // Bit 2 marks missing accepted currencies, which default to DKK and then EUR as found
            // by the resolver. Either one missing from the catalog is left out, so the list can
            // end up empty.
            if (acceptedCurrencies == null) {
                defaults = defaults or 2
                acceptedCurrencies = listOfNotNull(resolver.findCurrency(IsoCurrency.DKK), resolver.findCurrency(IsoCurrency.EUR))
            }

            // The acquirer gets the accepted currencies plus the region's currency when it is not
            // already among them. Accepted [DKK, EUR] with a region currency X passes [DKK, EUR,
            // X].
            val regionCurrency = region?.country?.currency()
            // The combined list goes only to parseAcquirer; Capabilities gets no currency list of
            // its own here.
            val acquirerResult = parseAcquirer(bundle, protocol, region,
                    if (regionCurrency != null && !acceptedCurrencies.contains(regionCurrency)) acceptedCurrencies + regionCurrency else acceptedCurrencies,
                    log)
            val acquirer = acquirerResult?.first
            // The acquirer's default bits are or-ed onto the bits gathered above, and a session
            // without a terminal adds none.
            val flags = defaults or (acquirerResult?.second ?: 0)
            // Privileges are sorted by their text form. Two privileges that print the same
            // collapse into one, because the sorted set treats equal comparisons as duplicates.
            val sortedPrivileges = allPrivileges.toSortedSet { first, second -> first.toString().compareTo(second.toString()) }
            // The region locale, if there is one, goes last, after the parsed or default locales.
            val allLocales = if (regionLocale == null) locales else locales + regionLocale

            Capabilities(client, id, label, protocol, connectedApp, restricted, enabled, acquirer, settings, flags,
                    sortedPrivileges, defaultScheme, schemes, allLocales, tippingVariants, features, compatibilities)
        } catch (t: Throwable) {
            // The log gets the original data, which may be null when acceptEmpty allowed parsing.
            log?.log(Log.ERROR, t,
                    "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                    arrayOf(data, t))
            null
        }
    }

    /**
     * Parses the given [data] into the clock skew object it describes.
     */
    fun parseTimestamp(data: PersistableBundle?, protocol: ProtocolVersion): ClockSkew? {
        val logger = log
        if (data != null && !data.isEmpty) {
            try {
                // Newer protocols carry source, offset and timestamp as separate entries. A
                // missing source reads as N/A, and an offset that is not a Long reads as 0.
                if (protocol >= ProtocolVersions.TIME_SOURCE) {
                    val source = data[TimeKeys.source] ?: "N/A"
                    val offset = data[TimeKeys.offset] as? Long ?: 0L
                    // The timestamp is read through the protocol-aware get and converted with
                    // toLong.
                    val timestamp = data[TimeKeys.timestamp, protocol].toLong()
                    return ClockSkew(source, offset, timestamp)
                }
                // Older protocols read the offset and timestamp keys as one pair. The first value
                // is cast to String for the source and the second to Number for the timestamp; a
                // value of another type throws and lands in the catch.
                val (source, timestamp) = data.getPair(TimeKeys.offset, TimeKeys.timestamp, protocol)
                return ClockSkew(source as String, (timestamp as Number).toLong())
            } catch (t: Throwable) {
                logger?.log(Log.ERROR, t,
                        "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                        arrayOf(data, t))
                return null
            }
        }
        return null
    }

    /**
     * Reads back the requestType entry that addRequestHeaders writes. Null or empty data, a
     * missing entry, or a name that matches no constant exactly (valueOf is case-sensitive) all
     * give null, and the last case is also logged when a log exists.
     */
    fun parseRequestType(data: PersistableBundle?, protocol: ProtocolVersion): RequestType? {
        val logger = log
        if (data != null && !data.isEmpty) {
            try {
                val name = data[RequestKeys.requestType]
                if (name != null) {
                    return RequestType.valueOf(name)
                }
            } catch (t: Throwable) {
                logger?.log(Log.ERROR, t,
                        "__bc34042c0c611ec4eb7ce33478d3748d270879f3d071d417035c94435f13bf60__%s__1b98ce22e8b882a24b047a8c7358d911__%s",
                        arrayOf(data, t))
            }
        }
        return null
    }

}
