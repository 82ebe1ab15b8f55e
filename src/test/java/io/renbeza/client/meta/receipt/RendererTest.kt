/*
 * Checks how Renderer fills ReceiptLayout rows from a value map and a label map. Every case starts
 * from the base values, overrides or adds a few entries, renders through lines() and compares the
 * trimmed text. The processor layout, 28 columns wide, is the default; the short layout (24
 * columns) and the full layout appear in some cases. The PROCESSOR value picks the
 * processor-specific rows. The ReceiptBlock.State passed to Renderer decides whether the DCC and
 * GIROCARD blocks print.
 */
package io.renbeza.client.meta.receipt

import io.renbeza.client.meta.receipt2.ReceiptBlock
import io.renbeza.client.meta.receipt2.ReceiptLayout
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.fullLayout
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.processorLayout
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.shortLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RendererTest {

    /**
     * Default values for every case; lines() merges the case's own map over these, so a case can
     * replace an entry or blank it with null.
     */
    private val base = mapOf(
        "STORE_NAME" to "Shop", "STORE_ZIP" to "1000", "STORE_CITY" to "Town", "DATE" to "02.01.26", "TIME" to "10:11",
        "TYPE" to "PAYMENT", "AMOUNT" to "12.00", "CARD_NAME" to "VISA", "PSN" to "01", "CARD_SCHEME" to "Visa",
        "PARTIAL_PAN" to "4111111111111111", "TERM" to "T1", "STAN" to "123", "MN" to "12345", "AID" to "A0000000031010",
        "ATERM" to "99887766", "AUTH_RESULT" to "APPROVED", "BLOCK_S" to "Welcome", "ARC" to "00", "AC" to "X1"
    )
    /**
     * Labels shown in front of values, such as "Total" for AMOUNT or "Tel" for STORE_PHONE; a row
     * whose label is missing here has none to print.
     */
    private val labels = mapOf(
        "TERM" to "Term", "STAN" to "Stan", "MN" to "MN", "AID" to "AID", "PSN" to "PSN", "AMOUNT" to "Total",
        "AMOUNT_SURCHARGE" to "Fee", "ARC" to "ARC", "AC" to "AC", "STORE_PHONE" to "Tel", "AMOUNT_DCC" to "Paid", "DCC_MARKUP" to "Margin"
    )

    /**
     * Builds one 28-column line with start at the left and end at the right, for example
     * line("Term:", "T1") gives "Term:", 21 spaces, then "T1". If start and end together are
     * longer than 28, the repeat count is negative and repeat throws.
     */
    private fun line(start: String, end: String) = start + " ".repeat(28 - start.length - end.length) + end

    private fun lines(
        values: Map<String, Any?>,
        layout: ReceiptLayout = processorLayout,
        state: ReceiptBlock.State = ReceiptBlock.State()
    ): List<String> {
        // Map plus lets the right side win, so a case's entries, null included, replace the base
        // ones.
        val lines = layout.renderLines(Renderer(base + values, labels, state))
        // Every rendered line must be exactly the layout's width before trimming, so each row is
        // padded and none runs over.
        assertTrue(lines.all { it.length == layout.minWidthValue })
        // Trailing padding is cut, which is why the expected strings below carry no trailing
        // spaces.
        return lines.map { it.trimEnd() }
    }

    @Test
    fun rendersTheProcessorLayoutPerProcessor() {
        // LAVEGO formats: the PAN is masked in groups of four, STAN "123" becomes "000123" and MN
        // "12345" becomes "0000012345".
        assertEquals(listOf(
            "Shop", "1000 Town", "", "----------------------------", "          Welcome", "----------------------------", "",
            "02.01.26               10:11", "PAYMENT                12.00", "", "VISA                  PSN:01",
            "#### #### #### 1111", "Term:              T1-000123", "", "MN:               0000012345", "",
            "----------------------------", "", "AID:          A0000000031010", "T-ID:               99887766",
            "                       AC:X1", "TA-Nr:                000123", "", "          APPROVED", "",
            "----------------------------", "----------------------------"
        ), lines(mapOf("PROCESSOR" to "LAVEGO")))

        val worldpay = lines(mapOf("PROCESSOR" to "WORLDPAY"))
        // WORLDPAY shows the card scheme rather than the card name, masks all but the last four
        // PAN digits, masks the terminal id and MN, and joins STAN with the result.
        assertTrue(worldpay.containsAll(listOf("Visa", "************1111", "TID:                ****7766",
            "               MN:     *2345", "Stan:000123         APPROVED")))
        assertFalse(worldpay.any { "Welcome" in it || "T-ID" in it || "TA-Nr" in it || "APPROVED" == it.trim() })
        // neither IfMatches nor IfNotMatches names MONERIS's MN row; any other processor gets the last one
        assertFalse(lines(mapOf("PROCESSOR" to "MONERIS")).any { "MN:" in it })
        // With TCC "C" the row puts TCC at the line's start and the zero-padded MN at its end.
        assertTrue(lines(mapOf("PROCESSOR" to "OTHER", "TCC" to "C")).contains(line("C", "MN:0000012345")))
    }

    @Test
    fun aSurchargeSwitchesTheAmountRows() {
        val plain = lines(mapOf("AMOUNT_SUBTOTAL" to "11.00"))
        assertTrue(plain.contains("PAYMENT                12.00"))
        // A subtotal alone does not print anything, because the plain rows show AMOUNT only.
        assertFalse(plain.any { "11.00" in it || "Total" in it })

        val surcharged = lines(mapOf("AMOUNT_SURCHARGE" to "1.00", "AMOUNT_SUBTOTAL" to "11.00"))
        val at = surcharged.indexOfFirst { it.startsWith("PAYMENT") }
        // The three lines "PAYMENT 11.00", "Fee 1.00" and "Total 12.00" split into six words;
        // dropping "PAYMENT" leaves the list compared here.
        assertEquals(listOf("11.00", "Fee", "1.00", "Total", "12.00"),
            surcharged.subList(at, at + 3).flatMap { it.split(" ").filter(String::isNotEmpty) }.drop(1))
        // no digit in either field: the plain rows again
        assertTrue(lines(mapOf("AMOUNT_SURCHARGE" to "-", "AMOUNT_EXTRA" to "")).contains("PAYMENT                12.00"))
    }

    @Test
    fun emptyFieldsAndFailedConditionsDropOut() {
        // STORE_ZIP null and STORE_CITY "" remove the whole "1000 Town" line.
        val none = lines(mapOf("STORE_ZIP" to null, "STORE_CITY" to "", "AC" to "", "PSN" to "00", "STAN" to "0"))
        // optional rows and groups with no value are gone, the dependent space before AC too
        assertEquals(listOf("Shop", "", "----------------------------"), none.take(3))
        assertFalse(none.any { "AC" in it || "ARC" in it || "Tel" in it })
        // PSN 00 and STAN 0 fail IfMatches("[^0]") on their own values
        assertTrue(none.containsAll(listOf("VISA", line("Term:", "T1"))))

        val all = lines(mapOf("STORE_PHONE" to "555", "ARC" to "05"))
        // STORE_PHONE is joined to its label by one space. Once ARC has a value, "ARC:05" takes
        // the start of the line that in the first case held AC alone at its end.
        assertTrue(all.containsAll(listOf("Tel 555", line("ARC:05", "AC:X1"))))
        // the full layout drops "-PSN" after the PAN with it
        assertTrue(lines(mapOf("PSN" to "00"), fullLayout).contains("4111111111111111"))
        assertTrue(lines(mapOf("PSN" to "02"), fullLayout).contains(line("4111111111111111", "-02")))
    }

    @Test
    fun fillLinesPadCharAndAliases() {
        // The short layout's separators are 24 characters, its width.
        assertEquals(List(3) { "-".repeat(24) }, lines(emptyMap(), shortLayout).filter { it.startsWith("-") })
        // the pad cycles; SEP answers to SEPARATOR's value
        val cycled = lines(mapOf("SEPARATOR" to "=-"))
        // Fourteen repeats of "=-" fill the 28 columns exactly.
        assertEquals(List(4) { "=-".repeat(14) }, cycled.filter { it.startsWith("=") })
        // and SEPARATOR reads SEP when it has no value of its own
        assertEquals(List(4) { "*".repeat(28) }, lines(mapOf("SEP" to "*")).filter { it.startsWith("*") || it.startsWith("-") })
        // the layout's pad char fills the gap before the line's end
        assertTrue(lines(emptyMap(), processorLayout.withOverrides(padChar = '.')).containsAll(listOf(
            "02.01.26 ..............10:11", "VISA..................PSN:01", "----------------------------")))
    }

    @Test
    fun blockStateTitlesAndLongValues() {
        val dcc = mapOf("PROCESSOR" to "SHIFT4", "AMOUNT_DCC" to "13.50 USD", "BLOCK_A" to "DCC offer",
            "DCC_QUOTE" to "The exchange rate includes a margin of 3.5 %", "DCC_PROVIDER" to Renderer.NameValue("By", "Rates Inc"))
        // The first set turns DCC on; the second turns GIROCARD off.
        val on = lines(dcc, state = ReceiptBlock.State(setOf("DCC"), setOf("GIROCARD")))
        val at = on.indexOf("The exchange rate includes a")
        // a value that does not fit wraps at a space; the spacer prints after a line that is not blank
        assertEquals(listOf("The exchange rate includes a", "margin of 3.5 %", "By Rates Inc", "", "DCC offer",
            "Paid               13.50 USD"), on.subList(at, at + 6))
        assertEquals("", on[at - 1])
        // With GIROCARD off, the card-name and PSN row is gone.
        assertFalse(on.contains("VISA                  PSN:01"))
        // a spacer after a blank line drops out
        val quiet = lines(mapOf("PROCESSOR" to "LAVEGO"), state = ReceiptBlock.State(setOf("DCC")))
        val payment = quiet.indexOf("PAYMENT                12.00")
        // In the first case the same stretch is PAYMENT, one blank line, VISA; here, with DCC on,
        // exactly one extra blank line appears.
        assertEquals(listOf("", "", "VISA                  PSN:01"), quiet.subList(payment + 1, payment + 4))
        // Inline keeps ELAVON's markup details beside the markup; other processors put the markup at the end
        val markup = mapOf("DCC_MARKUP" to "3.5%", "DCC_MARKUP_DETAILS" to "over ECB")
        assertTrue(lines(markup + ("PROCESSOR" to "ELAVON"), state = ReceiptBlock.State(setOf("DCC"))).contains("Margin 3.5% over ECB"))
        // For processors other than ELAVON, the markup row takes the split start-and-end form.
        assertTrue(lines(markup, state = ReceiptBlock.State(setOf("DCC"))).contains(line("Margin", "3.5%")))
        val off = lines(dcc)
        assertFalse(off.any { "DCC" in it || "Rates" in it })
        assertTrue(off.contains("VISA                  PSN:01"))

        // a Title is upper-case and centred; Verbatim keeps line breaks, one render entry per row
        val values = base + mapOf("BLOCK_S" to "Welcome", "BLOCK_B" to "Thank you\nbye")
        // render, unlike renderLines, returns one entry per row, so a Verbatim row comes back as
        // one string with its lines joined by "\n".
        val full = fullLayout.render(Renderer(values, labels))
        // 21 spare columns put 10 spaces on the left and 11 on the right, the smaller half going
        // left.
        assertEquals("          WELCOME           ", full[0])
        assertTrue(full.contains("         Thank you          \n            bye             "))
        // In the short layout the break becomes a space. The 11 trailing spaces stay because this
        // call skips lines(), and they bring the line to the short layout's width of 24.
        assertEquals("Thank you bye" + " ".repeat(11), shortLayout.renderLines(Renderer(values, labels, ReceiptBlock.State(setOf("DCC")))).last())
    }
}
