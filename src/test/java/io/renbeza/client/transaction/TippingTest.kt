/*
 * Checks the Tipping factories: each reports the tier it came from (local, remote or none). Local
 * options are normalised before they are compared: the percentages are deduplicated and sorted.
 * Equality and hashing are then checked on these values, along with the four parts a
 * TippingVariants value splits into.
 */
package io.renbeza.client.transaction

import io.renbeza.client.Tier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class TippingTest {

    @Test
    fun factoriesNameTheirOrigin() {
        // [15.0, 10.0, 15.0] becomes [10.0, 15.0]; the fifth argument leaves the prompt off, shown
        // as false.
        val local = Tipping.of(TippingVariants.TOTAL_AFTER_TAP, 25.0, listOf(15.0, 10.0, 15.0), "waiter", null)
        assertEquals("LOCAL_OPTIONS", local.name)
        assertSame(Tier.LOCAL, local.origin)
        assertEquals(listOf(10.0, 15.0), local.percentages)
        assertEquals("LOCAL_OPTIONS:[TOTAL_AFTER_TAP; 25.0; [10.0, 15.0] false]", local.toString())
        val remote = tippingOf("waiter")
        assertEquals("REMOTE_OPTIONS", remote.toString())
        assertSame(Tier.REMOTE, remote.origin)
        assertEquals("waiter", remote.employeeReference)
        assertSame(TippingOff, tippingOff())
        assertEquals("OFF", TippingOff.name)
        assertNull(TippingOff.origin)
        assertEquals(Tipping.of(TippingVariants.TIP_BEFORE_TAP), posAppTippingOptionsOf(TippingVariants.TIP_BEFORE_TAP))
        // Percentages stay null when none are given, not an empty list.
        assertNull(Tipping.of(TippingVariants.TIP_BEFORE_TAP).percentages)
    }

    @Test
    fun equalityComparesNormalisedOptions() {
        val options = tippingOf(TippingVariants.TIP_BEFORE_TAP, 50.0, listOf(10.0, 5.0, 5.0))
        assertEquals(options, TippingLocalOptions(TippingVariants.TIP_BEFORE_TAP, 50.0, listOf(5.0, 10.0)))
        // The hash equals that of the bare variant, so it leaves out at least the amount and the
        // percentages, while equals still compares the prompt, employee and variant.
        assertEquals(options.hashCode(), Tipping.of(TippingVariants.TIP_BEFORE_TAP).hashCode())
        assertNotEquals(options, Tipping.of(TippingVariants.TIP_BEFORE_TAP, 50.0, listOf(5.0, 10.0), tipPrompt = true))
        assertNotEquals(options, Tipping.of(TippingVariants.TIP_BEFORE_TAP, 50.0, listOf(5.0, 10.0), "waiter"))
        assertNotEquals(options, Tipping.of(TippingVariants.TOTAL_AFTER_TAP, 50.0, listOf(5.0, 10.0)))
        assertEquals(renbezaAppTippingOptionsOf("a"), Tipping.of("a"))
        assertNotEquals(renbezaAppTippingOptionsOf("a"), Tipping.of("b"))
        // A variant destructures into its name and three flags.
        val (name, total, beforeTap, unknown) = TippingVariants.TOTAL_AFTER_TAP
        assertEquals(listOf("TOTAL_AFTER_TAP", true, false, false), listOf(name, total, beforeTap, unknown))
    }
}
