/*
 * Checks JsonOutput, a hand-built JSON writer. field appends name and value pairs to an object,
 * and formatValue renders one value, with a leading comma and quoted name when a name is given.
 * The tests cover escaping, domain types such as country, currency, amount and date, policies
 * whose processor appears only in the alternate form, pairs, bundles, maps and collections. They
 * also cover ifNull, which decides whether empty or missing values are written at all.
 */
package io.renbeza.client.meta.dispatch

import android.os.PersistableBundle
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.CancellationPolicy
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Currencies
import io.renbeza.client.domain.DccPolicy
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.PaymentProcessors
import io.renbeza.client.domain.RefundPolicy
import io.renbeza.client.domain.SurchargePolicy
import io.renbeza.client.meta.receipt.Renderer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

class JsonOutputTest {

    private val out = JsonOutput()

    /**
     * With no name, the value is formatted on its own, without the leading comma and name seen in
     * the named calls below.
     */
    private fun value(value: Any?, alternate: Boolean = false, ifNull: Boolean = true) =
        out.formatValue(null, value, alternate, prefix = "", ifNull = ifNull)

    @Test
    fun buildsAnObjectFromFields() {
        assertEquals("{}", JsonOutput().build())
        // b with false is skipped, d with the default is written as null, and the quote inside c
        // is escaped so JSONObject parses it back.
        val json = JsonOutput().field("a", 1).field("b", null, false).field("c", "x\"y").field("d", null).build()
        assertEquals("{\"a\":1,\"c\":\"x\\\"y\",\"d\":null}", json)
        assertEquals("x\"y", JSONObject(json).getString("c"))
    }

    @Test
    fun formatsCountryCurrencyDateAndAmount() {
        assertEquals("{\"alpha2\":\"DK\",\"alpha3\":\"DNK\",\"numeric\":208,\"language\":\"da\"}", value(Country.get("DK")))
        val eur = Currencies.of("EUR")
        // active is read from the currency rather than fixed here.
        val currency = "{\"code\":\"EUR\",\"numeric\":978,\"fractionDigits\":2,\"active\":${eur.active}}"
        assertEquals(currency, value(eur))
        assertEquals("{\"value\":1250,\"currency\":$currency}", value(Amount(1250, eur)))

        val date = JSONObject(value(Date(0)))
        // A date is an object with epoch milliseconds first, then UTC and local renderings.
        assertEquals(listOf("time", "timeUtc", "timeLocal"), date.keys().asSequence().toList())
        assertEquals(0L, date.getLong("time"))
        assertTrue(date.getString("timeUtc"), date.getString("timeUtc").contains("1970"))
    }

    @Test
    fun formatsPoliciesWithProcessorOnlyInAlternateForm() {
        val surcharge = SurchargePolicy(PaymentProcessors.ELAVON, ClientCompatibility.FULL, true, true)
        assertEquals("{\"derived\":true,\"supported\":\"FULL\",\"cardHolderConfirmation\":true}", value(surcharge))
        // Only the alternate form adds the processor.
        assertEquals("{\"derived\":true,\"supported\":\"FULL\",\"cardHolderConfirmation\":true,\"processor\":\"ELAVON\"}",
            value(surcharge, alternate = true))
        // A null linked value is still written, as null.
        assertEquals("{\"derived\":false,\"linked\":null}", value(RefundPolicy(PaymentProcessors.ELAVON, null, false)))
        // A null processor is not written even in alternate form, and the interval 90.5 comes out
        // as 90.
        val cancellation = CancellationPolicy(null, ClientCompatibility.NONE, CancellationPolicy.Deadline(9, 30), 90.5, false)
        assertEquals("{\"derived\":false,\"latest\":\"NONE\",\"deadline\":{\"hour\":9,\"minute\":30},\"interval\":90}",
            value(cancellation, alternate = true))
        val dcc = object : DccPolicy {
            override val processor: PaymentProcessor? = null
            override val supported: ClientCompatibility? = null
            override val derived = false
        }
        assertEquals("{\"derived\":false,\"supported\":null}", value(dcc, alternate = true))
    }

    @Test
    fun formatsPairsBundlesMapsAndCollections() {
        assertEquals("{\"name\":\"a\",\"value\":1}", value("a" to 1))
        // A null name drops the name key; with both parts null the pair is written as null.
        assertEquals("{\"value\":\"v\"}", value(null to "v"))
        assertEquals("null", value(null to null))
        val nameValue = JSONObject(value(Renderer.NameValue("a\\b", "say \"hi\"")))
        assertEquals("a\\b" to "say \"hi\"", nameValue.getString("name") to nameValue.getString("value"))

        val bundle = PersistableBundle().apply { putString("k", "v") }
        // A named value carries its own leading comma, so it can follow another field directly.
        assertEquals(",\"b\":{\"k\":\"v\"}", out.formatValue("b", bundle))
        // Map keys become strings, and null list items stay null.
        assertEquals(",\"m\":{\"1\":[1,null]}", out.formatValue("m", mapOf(1 to listOf(1, null))))

        // Empty containers and missing values: written only with ifNull.
        for (empty in listOf<Any?>(PersistableBundle(), emptyMap<String, Int>()))
            assertEquals("{}" to "", value(empty) to value(empty, ifNull = false))
        // An empty list is written as [] when ifNull is true.
        assertEquals(",\"l\":[]", out.formatValue("l", emptyList<Int>()))
        assertEquals("", out.formatValue("l", IntArray(0), ifNull = false))
        // "N/A" counts as a missing value: it is written with ifNull and dropped without it.
        assertEquals(",\"n\":\"N/A\"", out.formatValue("n", "N/A"))
        assertEquals("", out.formatValue("n", "N/A", ifNull = false))
        assertEquals("", out.formatValue("n", null, ifNull = false))
    }
}
