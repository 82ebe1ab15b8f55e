/*
 * Tests lookups on a Terminal that holds two acquirer terminals: one for NETS with a VISA AID, and
 * one for ELAVON with a MASTERCARD AID. Policies, AIDs and processors are found through an
 * acquirer, an AcquirerAid or an AcquirerTerminal by matching processor. Otherwise they fall back
 * to terminal-wide values, or to null or empty results, for a null argument, an unknown processor
 * or a null Terminal. The tests also cover default and supported currencies, processor guessing
 * from terminal ids, policy printing and equality, partner stores and batch type parsing.
 */
package io.renbeza.client.domain

import io.renbeza.client.ClientCompatibility.FULL
import io.renbeza.client.ClientCompatibility.NONE
import io.renbeza.client.meta.catalog.DccPolicyImpl
import io.renbeza.client.meta.catalog.FlaggedStore
import io.renbeza.client.meta.catalog.LoyaltyPolicyImpl
import io.renbeza.client.meta.catalog.PartnerStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

/**
 * Silences deprecation warnings from the calls under test.
 */
@Suppress("DEPRECATION")
class TerminalUtilTest {

    private val nets = PaymentProcessors.NETS
    private val visa = Aid("A0000000031010", "VISA")
    private val master = Aid("A0000000041010", "MASTERCARD")

    /**
     * Builds an acquirer terminal whose ids, AID maps and every policy carry the given processor,
     * so each lookup result can be traced back to it. dcc feeds both the loyalty and the DCC
     * policy.
     */
    private fun acquirerTerminal(processor: PaymentProcessor, aid: Aid, dcc: Boolean?) = AcquirerTerminal(
        processor, "T-$processor", "A-$processor", null, mapOf(aid.aid to aid), mapOf(aid.aid to AcquirerAid(aid, processor)),
        CancellationPolicy(processor, FULL, CancellationPolicy.Deadline(23, 5), 300.0, false), LoyaltyPolicyImpl(dcc, processor, false),
        RefundPolicy(processor, NONE, true), SurchargePolicy(processor, null, true, false), DccPolicyImpl(processor, dcc, false), null, null,
    )

    private val first = acquirerTerminal(nets, visa, true)
    private val second = acquirerTerminal(PaymentProcessors.ELAVON, master, false)
    private val store = object : FlaggedStore {
        override val isFlagged = true
        override val country = Country.Denmark
    }
    /**
     * The terminal-wide policies carry no processor; they are what a lookup with a null acquirer
     * returns. The AID maps are the union of both acquirer terminals.
     */
    private val terminal = Terminal(
        "config", null, null, null, true, store, mapOf("DKK" to IsoCurrency.DKK, "EUR" to IsoCurrency.EUR),
        first.supportedApplicationIds + second.supportedApplicationIds, first.configuredApplicationIds + second.configuredApplicationIds,
        CancellationPolicy(null, null, null, null, true), LoyaltyPolicyImpl(null as Boolean?, null, true), RefundPolicy(null, null, true),
        SurchargePolicy(null, null, null, true), DccPolicyImpl(null, true, true), FULL, FULL, true, listOf(first, second),
    )

    private fun acquirer(processor: PaymentProcessor) = object : Acquirer {
        override val processor = processor
    }

    @Test
    fun looksUpByAcquirerAidAndAcquirerTerminal() {
        // Each lookup picks the acquirer terminal with the same processor and returns its policy
        // instance, not a copy.
        assertSame(second.dccPolicy, terminal.dccPolicy(acquirer(PaymentProcessors.ELAVON)))
        assertSame(first.refundPolicy, terminal.refundPolicy(AcquirerAid(visa, nets)))
        assertSame(first.cancellationPolicy, terminal.cancellationPolicy(first))
        assertSame(second.loyaltyPolicy, terminal.loyaltyPolicy(second))
        assertSame(first.surchargePolicy, terminal.surchargePolicy(acquirer(nets)))
        assertEquals(mapOf(master.aid to master), terminal.supportedApplicationIds(second))
        assertEquals(first.configuredApplicationIds, terminal.configuredApplicationIds(AcquirerAid(visa, nets)))
        assertEquals(listOf(nets, PaymentProcessors.ELAVON), terminal.processors())
        // Indexing by AID string returns the AcquirerAid that pairs that AID with its processor.
        assertEquals(AcquirerAid(master, PaymentProcessors.ELAVON), terminal[master.aid])
        assertEquals(listOf(first, second), terminal.toList())
    }

    @Test
    fun nullAndMissingProcessorsAndTerminals() {
        // A null acquirer yields the terminal-wide policy or all AIDs. An unknown processor yields
        // null or an empty map, not the terminal-wide value.
        assertSame(terminal.dccPolicy, terminal.dccPolicy(null as Acquirer?))
        assertEquals(2, terminal.configuredApplicationIds(null as AcquirerTerminal?).size)
        assertNull(terminal.refundPolicy(acquirer(PaymentProcessors.SIA)))
        assertEquals(emptyMap<String, Aid>(), terminal.supportedApplicationIds(acquirer(PaymentProcessors.SIA)))
        val none: Terminal? = null
        // Extensions on a nullable Terminal return null or empty results instead of throwing.
        assertNull(none.cancellationPolicy(first))
        assertEquals(emptyMap<String, AcquirerAid>(), none.configuredApplicationIds(first))
        assertEquals(emptyList<PaymentProcessor>(), none.processors())
        assertNull((none as TerminalPolicy?)["A0000000031010"])
        assertNull(terminal["A000000025"])
    }

    @Test
    fun currenciesFromStoreAndSupportedList() {
        // The store's country, Denmark, decides the default currency ahead of the given EUR.
        assertSame(IsoCurrency.DKK, terminal.defaultCurrency("EUR"))
        // Supported currencies accept a numeric code, and a currency missing from the terminal's
        // map gives null.
        assertSame(IsoCurrency.EUR, terminal.supportedCurrency("978"))
        assertNull(terminal.supportedCurrency(IsoCurrency.SEK))
        val none: Terminal? = null
        assertNull(none.defaultCurrency())
        // Without a terminal the argument alone decides, so 978 gives EUR and an unreadable value
        // gives null.
        assertSame(IsoCurrency.EUR, none.defaultCurrency(978))
        assertNull(none.defaultCurrency("nothing"))
        assertNull(none.supportedCurrency("DKK"))
    }

    @Test
    fun processorGuessedFromTerminalIdPrefix() {
        // The processor is guessed from the leading characters of the terminal id. An id with no
        // known prefix, or null, gives null.
        assertSame(PaymentProcessors.ELAVON, "elvn0042".processor())
        assertSame(PaymentProcessors.NETS, "ZPY123".processor())
        assertSame(PaymentProcessors.PEP, "PEP01".processor())
        assertNull("N/A123".processor())
        assertNull("12345678".processor())
        assertNull((null as String?).processor())
    }

    @Test
    fun policiesAndStoresPrint() {
        // A true flag prints as FULL, false as NONE and null as unknown. FULL with a true third
        // argument gets a trailing star.
        assertEquals("FULL*", DccPolicyImpl(nets, true, true).toString())
        assertEquals("NONE", LoyaltyPolicyImpl(false, nets, false).toString())
        assertEquals("unknown", DccPolicyImpl(null, null as Boolean?, true).toString())
        // A Boolean true and ClientCompatibility.FULL build equal policies.
        assertEquals(DccPolicyImpl(nets, FULL, false), DccPolicyImpl(nets, true, false))
        val partner = PartnerStore(store, "P-1")
        // A PartnerStore equals the store it wraps, and partner ids affect neither equality nor
        // hash code. Its country comes from the wrapped store.
        assertEquals(partner, store)
        assertEquals(partner, partner)
        assertEquals(PartnerStore(store, "P-2"), partner)
        assertEquals(store.hashCode(), partner.hashCode())
        assertEquals(Country.Denmark, partner.country)
        assertEquals("'P-1' <=> $store", partner.toString())
    }

    @Test
    fun batchTypesByNameAndCode() {
        assertSame(BatchType.CLOSE, batchTypeOf("close"))
        // Names and single-letter codes are trimmed and matched regardless of case. They may be
        // given as a string, a char or a char code; anything else throws IllegalArgumentException.
        assertSame(BatchType.REPORT, batchTypeOf(" x "))
        assertSame(BatchType.CLOSE, batchTypeOf('z'))
        assertSame(BatchType.REPORT, batchTypeOf('X'.code))
        assertThrows(IllegalArgumentException::class.java) { batchTypeOf("OPEN") }
        assertThrows(IllegalArgumentException::class.java) { batchTypeOf('Q') }
    }
}
