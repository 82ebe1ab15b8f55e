/*
 * Checks how a stored transaction renders to strings, JSON, CSV and a persistable bundle, which of
 * its parts appear as nested objects, and which fields are left out when null. It also checks that
 * plain JSON is cached only while the transaction has no POS data bundle, whose later changes must
 * show in each output. Further checks cover the display texts that localised alternate output
 * adds, and the failure of toString without an AID record. The helper fills every constructor
 * argument positionally, and tests vary only the AID and the POS data.
 */
package io.renbeza.client.meta.catalog

import android.os.PersistableBundle
import io.renbeza.client.Entity
import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.Tier
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.BatchType
import io.renbeza.client.domain.PaymentProcessors
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.TransactionCvms
import io.renbeza.client.domain.TransactionStates
import io.renbeza.client.domain.TransactionTypes
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale

class StoredTransactionTest {

    private val amount = Amount(1250, "EUR")
    private val tip = TipInfo(Amount(100, "EUR"), "emp-1")
    private val visa = Scheme(3, "Visa")

    /**
     * Arguments are positional, and the values here are the ones the assertions look for, such as
     * 9 as the store id, 50 as the surcharge and 1 700 000 000 000 ms as the date.
     */
    private fun transaction(aid: AidInfo? = AidInfo("A0000000031010", "VISA", "2"), posData: PersistableBundle? = null) =
        StoredTransaction("integrator", Entity("e1", Tier.LOCAL),
            AcquirerInfo("acq", PaymentProcessors.ELAVON, "Elavon", "T-1", "S-1"),
            "r1", "pos-1", "ELVN0001", "7", BatchType.CLOSE, "42", 9, null, aid, "1234", null,
            1_700_000_000_000, CardTokenInfo("tok", null), true, null, SchemeToken("rt", visa), visa,
            TransactionTypes.PAYMENT, TransactionStates.APPROVED, amount, 50, tip,
            DccRecord(Amount(1400, "USD"), "Prov", 1.12, "ECB", 1_699_000_000_000, null), TransactionCvms.PIN,
            ReceiptInfo("customer copy", null), posData, null)

    @Test
    fun rendersEveryOutputType() {
        val tx = transaction()
        val full = tx.toOutput(OutputTypes.STRING)
        assertTrue(full, full.startsWith("Transaction(r1, ELVN0001, "))
        // The full form ends with two AID fields, then the date, type, amount, surcharge, tip
        // amount, state and card token.
        assertTrue(full, full.endsWith(", VISA, 2, 1700000000000, PAYMENT, $amount, 50, ${tip.amount}, APPROVED, ${tx.cardToken}, R)"))
        val short = "Transaction(r1, 7, $amount, 50, ${tip.amount}, PAYMENT)"
        assertEquals(short, tx.toOutput(OutputTypes.SHORT_STRING))
        // Alternate STRING output also gives the short form.
        assertEquals(short, tx.toOutput(OutputTypes.STRING, alternate = true))

        val json = JSONObject(tx.toOutput(OutputTypes.JSON))
        // Keys appear in this fixed order, and null fields such as posData are left out rather
        // than written as null.
        assertEquals(listOf("entity", "date", "acquirer", "posReferenceNumber", "terminalId", "batchNumber", "batchType",
            "auditNumber", "origin", "requestId", "partialPan", "receiptToken", "cardToken", "cardStored", "surcharge",
            "dcc", "tip", "scheme", "store", "aid", "amount", "type", "cvm", "state", "receipt"),
            json.keys().asSequence().toList())
        assertEquals("LOCAL", json.getJSONObject("entity").getString("tier"))
        assertEquals(1_700_000_000_000, json.getJSONObject("date").getLong("time"))
        // The acquirer object shows the processor by its constant name.
        assertEquals("ELAVON", json.getJSONObject("acquirer").getString("processor"))
        assertEquals("S-1", json.getJSONObject("acquirer").getString("acquirerStoreId"))
        assertEquals("CLOSE", json.getString("batchType"))
        assertEquals("Visa", json.getJSONObject("receiptToken").getJSONObject("scheme").getString("name"))
        assertEquals(1.12, json.getJSONObject("dcc").getDouble("exchangeRate"), 0.0)
        assertEquals("emp-1", json.getJSONObject("tip").getString("employeeReference"))
        // Without a store, its id and the acquirer's store id stand in a nested object.
        assertEquals(9, json.getJSONObject("store").getInt("id"))
        assertEquals("S-1", json.getJSONObject("store").getString("acquirerStoreId"))
        assertEquals(1250, json.getJSONObject("amount").getInt("value"))
        assertEquals("customer copy", json.getJSONObject("receipt").getString("customer"))

        assertEquals(json.toString(), tx.toOutput(OutputTypes.JSON_OBJECT).toString())

        val csv = tx.toOutput(OutputTypes.CSV)
        // The entity's CSV form contains a comma, so it is quoted as one field, and the date
        // follows in epoch milliseconds.
        assertTrue(csv, csv.startsWith("\"e1,LOCAL\",1700000000000,"))
        assertEquals("12,$csv", tx.toOutput(OutputTypes.CSV, index = 12))

        val bundle = tx.toOutput(OutputTypes.BUNDLE)
        assertEquals("LOCAL", bundle.getPersistableBundle("entity")!!.getString("tier"))
        assertEquals(1_700_000_000_000, bundle.getLong("date"))
        assertEquals("CLOSE", bundle.getString("batchType"))
        // In the bundle, amounts and counts are longs, and the date is epoch milliseconds rather
        // than a nested object.
        assertEquals(50L, bundle.getLong("surcharge"))
        assertTrue(bundle.getBoolean("cardStored"))
        assertEquals(1250L, bundle.getPersistableBundle("amount")!!.getLong("value"))
        assertEquals(1.12, bundle.getPersistableBundle("dcc")!!.getDouble("exchangeRate"), 0.0)
        assertEquals(9L, bundle.getPersistableBundle("store")!!.getLong("id"))
        // Null fields are left out of the bundle as well.
        assertFalse(bundle.containsKey("par"))
        assertFalse(bundle.containsKey("posData"))
    }

    @Test
    fun cachesJsonOnlyWithoutPosData() {
        val fixed = transaction()
        // Without POS data, the plain JSON text is built once and the same string object comes
        // back on each call.
        assertSame(fixed.toOutput(OutputTypes.JSON), fixed.toOutput(OutputTypes.JSON))
        // Alternate output is built anew on each call.
        assertNotSame(fixed.toOutput(OutputTypes.JSON, alternate = true), fixed.toOutput(OutputTypes.JSON, alternate = true))

        val posData = PersistableBundle().apply { putString("table", "4") }
        val open = transaction(posData = posData)
        assertEquals("4", JSONObject(open.toOutput(OutputTypes.JSON)).getJSONObject("posData").getString("table"))
        // The bundle is changed after the transaction was made, and the next outputs show the new
        // value, so output reads the bundle at call time and is not cached.
        posData.putString("table", "5")
        assertEquals("5", JSONObject(open.toOutput(OutputTypes.JSON)).getJSONObject("posData").getString("table"))
        assertEquals("5", open.toOutput(OutputTypes.JSON_OBJECT).getJSONObject("posData").getString("table"))
    }

    @Test
    fun localisedOutputAddsDisplayTextsInAlternateForm() {
        val us = LocalisedOutputType(OutputTypes.JSON_OBJECT, Locale.US, true)
        // Alternate output with a localised type adds a display text to the date and the amount.
        val alternate = transaction().toOutput(us, alternate = true)
        assertTrue(alternate.getJSONObject("date").has("display"))
        // The amount's display text matches what Amount.forDisplay gives for the same locale.
        assertEquals(Amount(1250, "EUR").forDisplay(Locale.US), alternate.getJSONObject("amount").getString("display"))
        // Only fields marked localised get display texts, and only in the alternate form.
        assertFalse(alternate.getJSONObject("dcc").getJSONObject("amount").has("display"))
        assertFalse(transaction().toOutput(us).getJSONObject("date").has("display"))
    }

    @Test
    fun toStringNeedsAnAid() {
        // With no AID, the short form still renders, because it leaves the AID out.
        val noAid = transaction(aid = null)
        assertEquals("Transaction(r1, 7, $amount, 50, ${tip.amount}, PAYMENT)", noAid.toOutput(OutputTypes.SHORT_STRING))
        try {
            // toString builds the full form, which reads the AID, so a null AID makes it throw
            // NullPointerException, and the empty catch accepts that.
            noAid.toString()
            throw AssertionError("toString without an aid")
        } catch (expected: NullPointerException) {
        }
    }
}
