/*
 * Checks how a DCC record renders to each output type: text forms, JSON text and JSON object with
 * keys in a fixed order, CSV with an optional leading index, and a persistable bundle, with the
 * null markup left out of each. It also checks that a localised output type can mask fields marked
 * as personal data, and that any other output type receives the record through its own outputFrom.
 */
package io.renbeza.client.meta.catalog

import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.domain.Amount
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import java.util.Locale

class DccRecordTest {

    private val amount = Amount(250, "USD")
    /**
     * The null last argument is the markup, which each output form below omits.
     */
    private val dcc = DccRecord(amount, "Prov, Inc", 1.2345, "ECB", 1_700_000_000_000, null)

    @Test
    fun rendersEveryOutputType() {
        assertEquals("Dcc($amount, Prov, Inc, ECB, 1.2345)", dcc.toOutput(OutputTypes.STRING))
        assertEquals("Dcc($amount, Prov, Inc, ECB, 1.2345)", dcc.toString())
        // The alternate string is the short form, holding only the amount and the rate.
        assertEquals("$amount (1.2345)", dcc.toOutput(OutputTypes.STRING, alternate = true))
        assertEquals("$amount (1.2345)", dcc.toOutput(OutputTypes.SHORT_STRING))

        val json = JSONObject(dcc.toOutput(OutputTypes.JSON))
        // Keys come out in this order, and the markup key is absent because its value is null.
        assertEquals(listOf("amount", "exchangeRate", "exchangeRateSource", "exchangeRateDate", "provider"),
            json.keys().asSequence().toList())
        assertEquals(250, json.getJSONObject("amount").getInt("value"))
        assertEquals("USD", json.getJSONObject("amount").getJSONObject("currency").getString("code"))
        assertEquals(1.2345, json.getDouble("exchangeRate"), 0.0)
        assertEquals(1_700_000_000_000, json.getJSONObject("exchangeRateDate").getLong("time"))
        assertFalse(json.has("markup"))

        val jsonObject = dcc.toOutput(OutputTypes.JSON_OBJECT)
        assertEquals(json.toString(), jsonObject.toString())

        // The provider contains a comma, so it is quoted, and the empty markup leaves a trailing
        // comma.
        val csv = "$amount,1.2345,ECB,1700000000000,\"Prov, Inc\","
        assertEquals(csv, dcc.toOutput(OutputTypes.CSV))
        // An index is written as an extra first column.
        assertEquals("4,$csv", dcc.toOutput(OutputTypes.CSV, index = 4))

        val bundle = dcc.toOutput(OutputTypes.BUNDLE)
        // In the bundle the amount is nested, with a long value and the currency as a plain code,
        // while the date is stored as epoch milliseconds.
        assertEquals(250L, bundle.getPersistableBundle("amount")!!.getLong("value"))
        assertEquals("USD", bundle.getPersistableBundle("amount")!!.getString("currency"))
        assertEquals(1.2345, bundle.getDouble("exchangeRate"), 0.0)
        assertEquals(1_700_000_000_000, bundle.getLong("exchangeRateDate"))
        assertEquals("Prov, Inc", bundle.getString("provider"))
        assertFalse(bundle.containsKey("markup"))
    }

    @Test
    fun localisedTypeKeepsItsOptionsAndMasksPii() {
        // Locale US with personal data included; the third argument is includePii, as the named
        // form below shows.
        val us = LocalisedOutputType(OutputTypes.JSON, Locale.US, true)
        // The date is localised only in alternate output.
        val plain = JSONObject(dcc.toOutput(us)).getJSONObject("exchangeRateDate")
        assertFalse(plain.has("display"))
        assertEquals(1.2345, JSONObject(dcc.toOutput(us)).getDouble("exchangeRate"), 0.0)

        val hidden = LocalisedOutputType(OutputTypes.JSON_OBJECT, Locale.US, includePii = false)
        val masked = dcc.toOutput(hidden, alternate = true)
        // Without personal data the rate is masked in both the plain and the alternate form.
        assertEquals("****", masked.getString("exchangeRate"))
        // pii = alternate for the date, so alternate output masks it as well.
        assertEquals("****", masked.getString("exchangeRateDate"))
        assertEquals("ECB", masked.getString("exchangeRateSource"))
        val plainMasked = dcc.toOutput(hidden)
        assertEquals("****", plainMasked.getString("exchangeRate"))
        // In the plain form the date is not personal data, so it stays an object with its time.
        assertEquals(1_700_000_000_000, plainMasked.getJSONObject("exchangeRateDate").getLong("time"))
    }

    @Test
    fun otherTypesConvertTheRecordThemselves() {
        val calls = mutableListOf<Any?>()
        val custom = object : OutputType<Int> {
            override fun outputFrom(output: Output, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): Int {
                calls.addAll(listOf(output, alternate, index, logLevel, tag))
                return 7
            }
        }
        // A type that is not built in gets the record and every argument unchanged through
        // outputFrom.
        assertEquals(7, dcc.toOutput(custom, true, 1, 3, "T"))
        assertEquals(listOf<Any?>(dcc, true, 1, 3, "T"), calls)
        // A localised custom type is handed to its delegate.
        assertEquals(7, dcc.toOutput(LocalisedOutputType(custom, Locale.US, true)))
        // The wrapped call adds five more entries, so index 5 holds the record that the localised
        // wrapper passed on.
        assertSame(dcc, calls[5])
    }
}
