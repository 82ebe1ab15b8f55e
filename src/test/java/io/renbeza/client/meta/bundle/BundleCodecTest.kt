/*
 * Tests how the bundle codec writes request headers into a PersistableBundle and parses
 * connected-app info, sessions, timestamps and request types back out of one, across protocol
 * versions. Two parsers are compared: the client's own, which logs a bad entry and carries on
 * without it, and a BundleCodec built directly, which returns null for the whole parse. Helpers
 * build bundles, indexed lists with optional page keys, schemes and sessions, so each test states
 * only the entries it needs. Log lines are checked by their leading level number.
 */
package io.renbeza.client.meta.bundle

import android.content.ComponentName
import android.os.PersistableBundle
import io.renbeza.client.Client
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.Logger
import io.renbeza.client.Privileges
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.RequestOptions
import io.renbeza.client.domain.Scheme
import io.renbeza.client.meta.codec.Version
import io.renbeza.client.meta.dispatch.ActionRequest
import io.renbeza.client.meta.dispatch.AppDescriptor
import io.renbeza.client.meta.dispatch.ClientManager
import io.renbeza.client.meta.dispatch.ConnectedApp
import io.renbeza.client.meta.dispatch.Routing
import io.renbeza.client.meta.protocol.PagedList
import io.renbeza.client.meta.protocol.ProtocolMessage
import io.renbeza.client.meta.protocol.ProtocolVersion
import io.renbeza.client.meta.protocol.get
import io.renbeza.client.meta.protocol.put
import io.renbeza.client.meta.request.Capability
import io.renbeza.client.meta.request.RequestType
import io.renbeza.client.meta.request.keys.HeaderKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.AppInfoKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.CapabilityKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.RegionKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.RequestKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.SchemeKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.SessionKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.SettingsKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.TargetKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.TerminalKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.TimeKeys
import io.renbeza.client.meta.request.keys.ListKeys.PageKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale

class BundleCodecTest {

    /**
     * Collects every log line as its level followed by the message, so tests can check both.
     */
    private val lines = ArrayList<String>()
    private val resumable = ComponentName("com.example.pos", "com.example.pos.MainActivity")
    private val target = RenbezaTargetApp("io.renbeza.app", RenbezaTarget.SANDBOX)
    /**
     * The client manager accepts only resumable as an activity to resume, and maps the PY
     * capability to the String class, which supportedActions later reports.
     */
    private val client = Client(
            Logger("T", 3) { _, level, message -> lines.add("$level $message") },
            ClientManager(
                    AppDescriptor("com.example.pos", "pos", "POS", "1.0", 7L, "2.4.0", false, "sdk", "2.4.0", Version(2, 4, 0, 1)),
                    "sdk", "2.4.0", arrayOf("core"), ClientManager.Environment.JVM, target,
                    { it == resumable }, Routing.ACTIONS, mapOf(Capability.PY to String::class.java)))
    private val logged: BundleParser = client.parser
    private val strict: BundleParser = BundleCodec(null, client)
    /**
     * Default protocol for the helpers below.
     */
    private val latest = ProtocolVersions.SESSION_FLAGS
    private val app = ConnectedApp(Version(5, 0, 0, 0), null, "sdk", "5.0", 0, null, null, null, "app", "5.0", target)

    private fun bundle(block: PersistableBundle.() -> Unit) = PersistableBundle().apply(block)

    /**
     * A list is a bundle that keeps its elements under their index as key, "0", "1" and so on;
     * block adds page entries beside them.
     */
    private fun list(vararg elements: PersistableBundle, block: PersistableBundle.() -> Unit = {}) = bundle {
        elements.forEachIndexed { index, element -> putPersistableBundle(index.toString(), element) }
        block()
    }

    /**
     * A null id makes the scheme unreadable, which is how the tests plant a bad entry.
     */
    private fun scheme(id: Int?, name: String) = bundle {
        put(SchemeKeys.id, id)
        put(SchemeKeys.name, name)
    }

    /**
     * Parses as session "s1" for app. Unless acceptEmpty is set, a null or empty bundle gives
     * null.
     */
    private fun session(data: PersistableBundle?, protocol: ProtocolVersion = latest, parser: BundleParser = logged, acceptEmpty: Boolean = false) =
            parser.parseSession(data, "s1", app, acceptEmpty, protocol)

    /**
     * Uses the overload without a given header bundle and always passes RequestType.ACTION.
     */
    private fun header(sessionId: String?, message: ProtocolMessage?, options: RequestOptions?, protocol: ProtocolVersion = latest,
            request: ActionRequest? = null) =
            logged.addRequestHeaders(sessionId, message, request, options, RequestType.ACTION, protocol)

    @Test
    fun addRequestHeadersWritesSessionCallerAndRequest() {
        val message = ProtocolMessage("m1", Capability.PY, 5L, 3, Version(2, 4, 0, 1), data = bundle { putString("k", "v") })
        val options = RequestOptions(activityToResume = resumable, token = "tok", posLocale = Locale.GERMANY, switchBackTimeout = 900L)
        val header = header("s1", message, options, request = ActionRequest(null))

        val session = header[HeaderKeys.session]!!
        assertEquals("s1", session[SessionKeys.sessionId])
        assertEquals(3, session[SessionKeys.logLevel])
        // The written version name carries a trailing star after 2.4.0.
        assertEquals("2.4.0*", header[HeaderKeys.descriptor]!![AppInfoKeys.versionName])
        // The environment is written as a short name and a description joined by a colon.
        assertEquals("jvm:Java virtual machine", header[HeaderKeys.client]!![HeaderKeys.SdkInfoKeys.environment])
        assertTrue(header[HeaderKeys.time]!![TimeKeys.timestamp]!! > 0)
        val caller = header[HeaderKeys.caller]!!
        // Class name and token are written because resumable passes the client's resume check.
        assertEquals("com.example.pos.MainActivity", caller[TargetKeys.className])
        assertEquals("tok", caller[TargetKeys.token])
        val request = header[HeaderKeys.request]!!
        assertEquals("m1", request[RequestKeys.id])
        assertEquals("PY", request[RequestKeys.code])
        assertEquals("action", request[RequestKeys.type])
        // At SESSION_FLAGS the version keeps all four parts, 2.4.0.1.
        assertEquals("2.4.0.1", request[RequestKeys.version])
        // A request without payload keeps the message's data.
        assertEquals("v", request[RequestKeys.data]!!.getString("k"))
        assertEquals("ACTION", request[RequestKeys.requestType])
        // Locale.GERMANY is written as the language tag de-DE.
        assertEquals("de-DE", request[RequestKeys.posLocale])
        assertEquals(900L, request[RequestKeys.switchBackTimeout])
        assertEquals(false, request[RequestKeys.action])
        assertEquals(false, request[RequestKeys.routing])
    }

    @Test
    fun addRequestHeadersLeavesOutSessionAndUnresolvedResumeTarget() {
        // The given header is filled in place: a session entry already there is replaced by none.
        val given = bundle { put(HeaderKeys.session, bundle { put(SessionKeys.sessionId, "old") }) }
        val unknown = ComponentName("com.example.pos", "com.example.pos.Gone")
        // With a null session id and no message, the query header still gets caller and request
        // entries.
        val header = logged.addRequestHeaders(null, null, null, RequestOptions(activityToResume = unknown, token = "tok"),
                RequestType.QUERY, given, latest)

        assertSame(given, header)
        assertNull(header[HeaderKeys.session])
        val caller = header[HeaderKeys.caller]!!
        assertEquals("com.example.pos", caller[TargetKeys.appPackage])
        // The activity fails the client's resume check, so only the package is written, without
        // class name or token.
        assertNull(caller[TargetKeys.className])
        assertNull(caller[TargetKeys.token])
        assertNull(header[HeaderKeys.request]!![RequestKeys.id])

        // skipResume leaves the caller without a package name, even for a resumable activity.
        val skipped = header(null, null, RequestOptions(skipResume = true, activityToResume = resumable, token = "tok"))
        assertNull(skipped[HeaderKeys.caller]!![TargetKeys.packageName])
    }

    @Test
    fun sfMessagesToPeersBeforeRcSendTheSupportability() {
        val options = RequestOptions(compatibility = ClientCompatibility.FULL, supportability = ClientCompatibility.NONE)
        val sf = ProtocolMessage("m", Capability.SF, 0L, 0, Version(1, 0, 0, 0))
        val old = ProtocolVersion(0)

        // An SF message to a peer older than RC writes the supportability, NONE, as the mode. From
        // RC on, and for any other capability, the compatibility, FULL, is written.
        assertEquals("NONE", header(null, sf, options, old)[HeaderKeys.request]!![RequestKeys.mode])
        assertEquals("FULL", header(null, sf, options, ProtocolVersions.RC)[HeaderKeys.request]!![RequestKeys.mode])
        assertEquals("FULL", header(null, sf.copy(code = Capability.PY), options, old)[HeaderKeys.request]!![RequestKeys.mode])
        // Before EXTENDED_FEATURES the version goes without its patch.
        assertEquals("1.0.0", header(null, sf, options, old)[HeaderKeys.request]!![RequestKeys.version])
    }

    /**
     * App info with major 5, minor 1 and revision 2 but no patch or SDK entries; target is the
     * reported target name.
     */
    private fun appInfo(target: String?) = bundle {
        put(AppInfoKeys.major, 5)
        put(AppInfoKeys.minor, 1)
        put(AppInfoKeys.revision, 2)
        put(AppInfoKeys.appName, "Pay")
        put(AppInfoKeys.appVersion, "5.1.2")
        put(AppInfoKeys.target, target)
    }

    @Test
    fun parseConnectedAppResolvesTheReportedTarget() {
        // Before EXTENDED_FEATURES the patch and SDK entries may be missing.
        val above = logged.parseConnectedApp(appInfo("production"), ProtocolVersions.RC, "pkg", target)!!
        // The missing patch reads as 0 and the missing SDK name as N/A.
        assertEquals(Version(5, 1, 2, 0), above.version)
        assertEquals("N/A", above.sdkName)
        // A known target name replaces the expected SANDBOX target and is logged at level 4 as
        // resolved.
        assertEquals(RenbezaTarget.PRODUCTION, above.targetApp.target)
        assertTrue(lines.single().startsWith("4 ") && "resolved" in lines.single())

        lines.clear()
        val below = logged.parseConnectedApp(appInfo("ANY"), ProtocolVersions.RC, "pkg", target)!!
        assertEquals(RenbezaTarget.ANY, below.targetApp.target)
        // ANY is taken too, but logged at level 6 as a mismatch.
        assertTrue(lines.single().startsWith("6 ") && "mismatch" in lines.single())

        // An unknown name keeps the expected target app instance.
        assertSame(target, logged.parseConnectedApp(appInfo("other"), ProtocolVersions.RC, "pkg", target)!!.targetApp)
    }

    @Test
    fun parseConnectedAppFailsOnAMissingEntry() {
        lines.clear()
        // From EXTENDED_FEATURES on the patch is required.
        assertNull(logged.parseConnectedApp(appInfo(null), latest, "pkg", target))
        // The failure is logged once at level 6 and reported as null, not thrown.
        assertTrue(lines.single().startsWith("6 "))
        assertNull(logged.parseConnectedApp(PersistableBundle(), latest, "pkg", target))
        lines.clear()
        // A major entry stored as a String fails the typed read; the ClassCastException is caught
        // and logged rather than thrown.
        assertNull(logged.parseConnectedApp(bundle { putString(AppInfoKeys.major.name, "5") }, ProtocolVersions.RC, "pkg", target))
        assertTrue(lines.single().contains("ClassCastException"))
    }

    @Test
    fun parseSessionOfAnEmptyBundleIsRefusedOrAllDefaults() {
        assertNull(session(null))
        // An empty bundle is refused just like null unless acceptEmpty is set.
        assertNull(session(PersistableBundle()))

        val empty = session(null, acceptEmpty = true)!!
        // 0x7f sets the seven lowest flag bits.
        assertEquals(0x7f, empty.flags)
        // Without entries the privileges default to CONFIG plus LOGIN, and the locales to da-DK
        // then en-US.
        assertEquals(setOf(Privileges.CONFIG, Privileges.LOGIN), empty.privileges)
        assertEquals(listOf(Locale("da", "DK"), Locale("en", "US")), empty.supportedLocales)
        assertEquals(emptySet<Int>(), empty.features)
        assertNull(empty.terminal)

        // Before SESSION_FLAGS missing variants, features and compatibilities are no defaults,
        // and the features grow with the version.
        val rc = session(null, ProtocolVersions.RC, acceptEmpty = true)!!
        // 0x0f sets only the four lowest bits.
        assertEquals(0x0f, rc.flags)
        assertEquals(setOf(100), rc.features)
        assertEquals(setOf(100, 110), session(null, ProtocolVersions.EXTENDED_FEATURES, acceptEmpty = true)!!.features)
        assertEquals(setOf(100, 110, 200), session(null, ProtocolVersions.TIME_SOURCE, acceptEmpty = true)!!.features)
    }

    @Test
    fun strictParseFailsOnABadEntryAndLoggedParseSkipsIt() {
        val data = bundle {
            put(CapabilityKeys.schemes, list(scheme(1, "Visa"), scheme(null, "Broken"), scheme(3, "Dankort")))
            put(CapabilityKeys.defaultScheme, 3)
        }
        // One unreadable scheme makes the strict parse of the whole session return null.
        assertNull(session(data, parser = strict))

        lines.clear()
        val parsed = session(data)!!
        // The client's parser drops the broken scheme, keeps the order of the rest and resolves
        // the default scheme id 3 to Dankort.
        assertEquals(listOf(Scheme(1, "Visa"), Scheme(3, "Dankort")), parsed.supportedSchemes.toList())
        assertEquals(Scheme(3, "Dankort"), parsed.defaultScheme)
        // Bit 0x8 stays clear because the scheme list is not empty.
        assertEquals(0, parsed.flags and 8)
        assertEquals(2, lines.size)
        // The skipped entry leaves two log lines, at levels 5 and 6.
        assertTrue(lines[0].startsWith("5 ") && lines[1].startsWith("6 "))
    }

    @Test
    fun pagedSchemesKeepTheirPageAndUnpagedEmptyOnesDefault() {
        val paged = session(bundle {
            put(CapabilityKeys.schemes, list(scheme(1, "Visa"), scheme(null, "Broken")) {
                put(PageKeys.index, 0)
                put(PageKeys.count, 2)
                put(PageKeys.total, 2)
                put(PageKeys.order, 9)
                putInt("s", 2)
            })
        })!!
        // Page entries turn the result into a PagedList whose page records what was read.
        val page = (paged.supportedSchemes as PagedList<Scheme>).page
        assertEquals(listOf(Scheme(1, "Visa")), paged.supportedSchemes.toList())
        // With index 0, count 2 and total 2 the page is the last one; the order value 9 is not
        // kept.
        assertTrue(page.last)
        assertTrue(page.sorted)
        assertNull(page.order)
        // The broken scheme is left out of the items but counted in the page's errors.
        assertEquals(1, page.errors)

        val emptyPage = session(bundle { put(CapabilityKeys.schemes, list { put(PageKeys.index, 1) }) })!!
        assertTrue(emptyPage.supportedSchemes is PagedList<*>)
        // An index alone makes an empty paged list that is not the last page and sets no default
        // bit.
        assertFalse((emptyPage.supportedSchemes as PagedList<Scheme>).page.last)
        assertEquals(0, emptyPage.flags and 8)

        val unpaged = session(bundle { put(CapabilityKeys.schemes, list()) })!!
        // An empty list without page keys falls back to the default and sets bit 0x8.
        assertEquals(8, unpaged.flags and 8)
        assertTrue(unpaged.supportedSchemes.isEmpty())
    }

    @Test
    fun loginIsAddedToConfigOnlyForOldUnrestrictedPeers() {
        fun privileges(names: Array<String>, protocol: ProtocolVersion, restricted: Boolean? = null) = session(bundle {
            put(CapabilityKeys.privileges, names)
            put(CapabilityKeys.restricted, restricted)
        }, protocol)!!.privileges

        val old = ProtocolVersions.EXTENDED_FEATURES
        // At EXTENDED_FEATURES an unrestricted CONFIG session also gains LOGIN. From
        // LOGIN_PRIVILEGE on, or when restricted, it does not.
        assertEquals(setOf(Privileges.CONFIG, Privileges.LOGIN), privileges(arrayOf("CONFIG"), old))
        assertEquals(setOf(Privileges.CONFIG), privileges(arrayOf("CONFIG"), ProtocolVersions.LOGIN_PRIVILEGE))
        assertEquals(setOf(Privileges.CONFIG), privileges(arrayOf("CONFIG"), old, restricted = true))
        // A restricted session without usable privileges has none, and no default bit.
        val restricted = session(bundle { put(CapabilityKeys.restricted, true) })!!
        assertTrue(restricted.privileges.isEmpty())
        assertEquals(0, restricted.flags and 1)
        // An unknown name stands as an unknown privilege, and duplicates collapse.
        assertEquals(listOf("*BETA", "CONFIG"), privileges(arrayOf("CONFIG", "BETA", "CONFIG"), latest).map { it.toString() })
    }

    @Test
    fun regionLocalesCurrenciesAndTerminalDefaults() {
        val parsed = session(bundle {
            put(CapabilityKeys.region, bundle { put(RegionKeys.id, 9L) })
            put(CapabilityKeys.locales, arrayOf("sv-SE", "en", "nb-NO"))
            put(CapabilityKeys.currencyCodes, arrayOf("SEK", "XYZ"))
            put(CapabilityKeys.compatibilities, bundle {
                putString("PY", "full")
                putString("LG", "full")
                putString("CF", "bogus")
            })
            put(CapabilityKeys.terminal, bundle { put(TerminalKeys.configId, "c1") })
        })!!

        // A region without a country is the default region, and adds no locale.
        assertEquals(0x80, parsed.flags and 0x80)
        // The language-only tag en is left out.
        assertEquals(listOf(Locale("sv", "SE"), Locale("nb", "NO")), parsed.supportedLocales)
        // XYZ is not a known currency and is left out.
        assertEquals(listOf("SEK"), parsed.currencies().map { it.currencyCode })
        // Only PY has a class in the client's capability map, and its lowercase full is accepted.
        // LG and the unreadable CF leave no entry.
        assertEquals(mapOf<Class<*>, ClientCompatibility>(String::class.java to ClientCompatibility.FULL), parsed.supportedActions)
        // Without acquirer terminals every terminal policy is derived and unknown.
        val terminal = parsed.terminal!!
        assertTrue(terminal.derived)
        // The derived terminal also sets flag bit 0x100.
        assertEquals(0x100, parsed.flags and 0x100)
        assertEquals("unknown", terminal.dccPolicy.toString())

        val danish = session(bundle { put(CapabilityKeys.region, bundle { put(RegionKeys.country, "DK") }) })!!
        assertEquals(0, danish.flags and 0x80)
        // A region with a country clears 0x80, and its locale da-DK comes last of three.
        assertEquals(Locale("da", "DK"), danish.supportedLocales.last())
        assertEquals(3, danish.supportedLocales.size)

        // A terminal that cannot be read is left out with a log and fails the strict parse.
        val badTerminal = bundle { put(CapabilityKeys.terminal, bundle { put(TerminalKeys.ready, true) }) }
        assertNull(session(badTerminal)!!.terminal)
        assertNull(session(badTerminal, parser = strict))
    }

    @Test
    fun aBadRegionOrSettingsEntryIsLoggedAndLeftOutOrFailsTheStrictParse() {
        val badSettings = bundle { put(CapabilityKeys.settings, bundle { put(SettingsKeys.compatibility, "PARTIAL") }) }
        val badRegion = bundle {
            put(CapabilityKeys.region, bundle { putString(RegionKeys.id.name, "9") })
            put(CapabilityKeys.terminal, bundle { put(TerminalKeys.configId, "c1") })
        }
        lines.clear()
        // A compatibility of PARTIAL makes the settings unreadable, so they are left out with a
        // single level 6 line.
        assertNull(session(badSettings)!!.settings)
        assertTrue(lines.single().startsWith("6 "))
        lines.clear()
        // A region id stored as a String cannot be read, so the terminal is kept without a store.
        assertNull(session(badRegion)!!.terminal!!.store)
        assertTrue(lines.single().startsWith("6 "))
        // The strict parser fails the whole session for either entry.
        assertNull(session(badSettings, parser = strict))
        assertNull(session(badRegion, parser = strict))
    }

    @Test
    fun parseTimestampReadsSourceAndOffsetFromTimeSourceOn() {
        val skew = logged.parseTimestamp(bundle {
            put(TimeKeys.source, "NTP")
            put(TimeKeys.offset, 250L)
            put(TimeKeys.timestamp, 1_000L)
        }, ProtocolVersions.TIME_SOURCE)!!
        assertEquals("NTP", skew.source)
        // From TIME_SOURCE on, server time is timestamp plus offset: 1000 + 250 = 1250.
        assertEquals(1_250L, skew.serverTime())

        // An offset of the wrong type is ignored, so it reads as 0, and the missing source reads
        // as N/A.
        val bare = logged.parseTimestamp(bundle { put(TimeKeys.timestamp, 1_000L); put(TimeKeys.offset, "x") }, latest)!!
        assertEquals("N/A", bare.source)
        assertEquals(0L, bare.offset)

        lines.clear()
        // Without a timestamp nothing is returned, and one line is logged.
        assertNull(logged.parseTimestamp(bundle { put(TimeKeys.source, "NTP") }, latest))
        assertEquals(1, lines.size)
    }

    @Test
    fun parseTimestampBeforeTimeSourceReadsTheSourceFromTheOffsetKey() {
        val old = ProtocolVersions.LOGIN_PRIVILEGE
        val skew = logged.parseTimestamp(bundle {
            put(TimeKeys.offset, "GPS")
            put(TimeKeys.timestamp, 2_000L)
        }, old)!!
        // GPS is taken as the source and no offset is added, so server time stays at the
        // timestamp, 2000.
        assertEquals("GPS", skew.source)
        assertEquals(2_000L, skew.serverTime())

        // A numeric value under the offset key at this protocol makes the parse fail, as does an
        // empty bundle.
        assertNull(logged.parseTimestamp(bundle { put(TimeKeys.offset, 5L); put(TimeKeys.timestamp, 2_000L) }, old))
        assertNull(logged.parseTimestamp(PersistableBundle(), old))
    }

    @Test
    fun parseRequestTypeTakesExactNamesOnly() {
        // Only the exact enum name matches; the lowercase query is refused with one log line.
        assertEquals(RequestType.QUERY, logged.parseRequestType(bundle { put(RequestKeys.requestType, "QUERY") }, latest))

        lines.clear()
        assertNull(logged.parseRequestType(bundle { put(RequestKeys.requestType, "query") }, latest))
        assertEquals(1, lines.size)
        // A missing entry or a null bundle gives null without logging, so the count stays at one.
        assertNull(logged.parseRequestType(bundle { put(RequestKeys.id, "x") }, latest))
        assertNull(logged.parseRequestType(null, latest))
        assertEquals(1, lines.size)
    }
}
