/*
 * Runs the sample's main() with standard output captured and checks that the printed capability
 * report holds each expected line. Runs of spaces are collapsed first, so column alignment in the
 * report does not affect the match, and the order of the lines is not checked. The second case
 * calls GetCapabilitiesCallback.onFailure directly with a capturing Logger, once with a request
 * and once without. It checks the two messages and that each log entry carries the exception on
 * the lines after the first.
 */
package io.renbeza.client.samples

import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.RenbezaTarget
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.Request
import io.renbeza.client.meta.codec.Version
import io.renbeza.client.meta.dispatch.AppDescriptor
import io.renbeza.client.meta.dispatch.ClientManager
import io.renbeza.client.meta.dispatch.Routing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class GetCapabilitiesCallbackTest {

    @Test
    fun exampleSessionPrintsEveryCapability() {
        val out = ByteArrayOutputStream()
        val saved = System.out
        // The finally block restores the real stream even if main throws, so later tests still
        // print normally.
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            main()
        } finally {
            System.setOut(saved)
        }
        // Two or more spaces shrink to one, so "Currencies:   3" matches "Currencies: 3".
        val lines = out.toString("UTF-8").lines().map { it.replace(Regex(" {2,}"), " ") }

        // Each line only has to occur somewhere, and the line itself is the failure message, so a
        // miss names the line.
        listOf(
                "Renbeza app version: Renbeza 5.2.1",
                "POS sdk version: renbeza-client 2.4.0",
                "Renbeza ready: true",
                "Privileges: [CONFIG, LOGIN]",
                "Supported actions: [ConfigureRenbeza=NONE, LoginRenbeza=FULL, PaymentTransaction=FULL]",
                "Supports payment: true",
                "Compatibility local config: NONE",
                "Supported locales: [da_DK, en_GB, sv_SE, da_DK]",
                "Default scheme: Scheme(id=3, name=Dankort)",
                "Linked store: MerchantRegion(country=DK, id=1001, name=Main Street)",
                "Derived dcc policy: FULL*",
                "Applied refund policy: FULL",
                "Acquirer terminal #2",
                "- Non-supported application ids: 1 = [A0000000031010(Visa)@ELAVON]",
                "All card names: [Dankort, Mastercard, Visa]",
                "Supported countries: [DK, GB, SE]",
                "Currencies: 3",
                "- SEK (752): 2 fraction digit(s), active=true, name=Swedish Krona",
                "Supports DKK (= IsoCurrency.DKK): true",
        ).forEach { assertTrue(it, it in lines) }
        assertTrue(lines.first().contains("resolved: io.renbeza.app/ANY -> io.renbeza.app/PRODUCTION"))
    }

    @Test
    fun onFailureNamesTheRequestWhenThereIsOne() {
        val lines = ArrayList<String>()
        // Each call is stored as its level followed by its message, which is why the entries start
        // with the level's number.
        val logger = Logger("T") { _, level, message -> lines.add("$level $message") }
        val target = RenbezaTargetApp("io.renbeza.app", RenbezaTarget.ANY)
        val client = Client(logger, ClientManager(
                AppDescriptor("pos", "pos", "POS", "1", 1L, "1", true, "sdk", "1", Version(1, 0, 0, 0)),
                "sdk", "1", emptyArray(), ClientManager.Environment.JVM, target, { false }, Routing.ACTIONS, emptyMap()))
        val callback = GetCapabilitiesCallback(client, logger)
        // The callback gets the manager without calling anything on it that the test needs.
        val manager = object : Manager<Unit> {}
        val request = object : Request {
            override fun toString() = "req-1"
        }
        val failure = Failure(310, 105, "boom")

        // With a request, the message names it through toString; with null, onFailure logs a
        // different text.
        callback.onFailure(manager, request, failure)
        callback.onFailure(manager, null, failure)

        // Failure(310, 105, "boom") prints as "310.105: boom". Only the first line is compared
        // because more follows it.
        assertEquals("6 Could not get capabilities: req-1 -> 310.105: boom", lines[0].lines().first())
        assertEquals("6 Could not get request id for get capabilities: 310.105: boom", lines[1].lines().first())
        // The exception's name appears on the second line of every entry.
        assertTrue(lines.all { "FailureException" in it.lines()[1] })
    }
}
