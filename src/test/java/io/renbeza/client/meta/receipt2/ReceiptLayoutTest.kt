/*
 * Checks the structure of ReceiptLayout, not its rendering: which blocks the built-in layouts
 * contain and which of them a ReceiptBlock.State lets through, how rows are numbered, how block
 * markers rename the BLOCK field, and how a layout serializes to text and bytes. The later cases
 * check that withOverrides and withLocale return copies, what each copy keeps and what it resets,
 * and how equality treats the copies. Rows are built with RowFactory helpers. In serialized rows,
 * "#" marks a numbered row and "<DCC>" names the state a block needs.
 */
package io.renbeza.client.meta.receipt2

import io.renbeza.client.meta.receipt.DisplayCurrency
import io.renbeza.client.meta.receipt.DefaultVersion
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.BLOCK_A
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.BLOCK_A_DCC
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.BLOCK_B
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.BLOCK_B_DCC
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.BLOCK_S
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.customLayout
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.customShortLayout
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.fullLayout
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.processorLayout
import io.renbeza.client.meta.receipt2.ReceiptLayout.Companion.shortLayout
import io.renbeza.client.meta.receipt2.RowFactory.field
import io.renbeza.client.meta.receipt2.RowFactory.flag
import io.renbeza.client.meta.receipt2.RowFactory.group
import io.renbeza.client.meta.receipt2.RowFactory.label
import io.renbeza.client.meta.receipt2.RowFactory.row
import io.renbeza.client.meta.receipt2.RowFactory.text
import io.renbeza.client.meta.receipt2.RowFactory.withFlag
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Locale

class ReceiptLayoutTest {

    /**
     * Expected as its own block between A_DCC and B; the comparisons rely on withFlag giving a
     * value equal to the one inside the processor layout.
     */
    private val giro = withFlag(BLOCK_A, flag("GIROCARD", true))

    @Test
    fun builtInLayoutsHaveTheirBlocks() {
        // With no state given, blocks() lists every block, the DCC ones included.
        assertEquals(listOf(BLOCK_S, BLOCK_A, BLOCK_A_DCC, giro, BLOCK_B, BLOCK_B_DCC), processorLayout.blocks().toList())
        assertEquals(listOf(BLOCK_S, BLOCK_A, BLOCK_A_DCC, BLOCK_B, BLOCK_B_DCC), shortLayout.blocks().toList())
        assertEquals(listOf(BLOCK_S, BLOCK_A, BLOCK_A_DCC, BLOCK_B), fullLayout.blocks().toList())
        // Widths of the processor, short and full layouts, in that order.
        assertEquals(listOf(28, 24, 28), listOf(processorLayout, shortLayout, fullLayout).map { it.minWidthValue })
        // DCC blocks pass a state only with DCC on; GIROCARD is on unless turned off
        assertEquals(listOf(BLOCK_S, BLOCK_A, giro, BLOCK_B), processorLayout.blocks(ReceiptBlock.State()).toList())
        assertEquals(listOf(BLOCK_S, BLOCK_A, BLOCK_A_DCC, BLOCK_B, BLOCK_B_DCC),
            processorLayout.blocks(ReceiptBlock.State(setOf("DCC"), setOf("GIROCARD"))).toList())
        // by name the GIROCARD row belongs to A, by block it does not
        assertEquals(22, processorLayout.rowsInBlock("A").size)
        assertEquals(21, processorLayout.rowsOfBlock(BLOCK_A).size)
        assertEquals(listOf(giro), processorLayout.rowsOfBlock(giro).map { it.block })
        // Lookup by letter ignores case, and an unknown letter gives null.
        assertSame(BLOCK_A, ReceiptLayout.blockFor('a'))
        assertSame(BLOCK_S, ReceiptLayout.blockFor('S'))
        assertNull(ReceiptLayout.blockFor('x'))
    }

    @Test
    fun numberedRowsCountOnlyNumberedRows() {
        // Only numbered rows count. Their keys run 1 to the count with no gaps, so rowAt gives
        // null at 0 and past the end.
        assertEquals(listOf(49, 36, 38), listOf(processorLayout, shortLayout, fullLayout).map { it.numberedRowCount() })
        assertEquals((1..49).toList(), processorLayout.numberedRows().keys.toList())
        assertTrue(processorLayout.numberedRows().values.all { it.numbered })
        assertNull(processorLayout.rowAt(0))
        assertNull(processorLayout.rowAt(50))
        assertEquals("S#={STORE_NAME SkipIfEmpty}", processorLayout.rowAt(1)!!.serialize())
        assertEquals("B_DCC<DCC>#={BLOCK_B}", processorLayout.rowAt(49)!!.serialize())
        assertEquals("S#={BLOCK_S Title Verbatim}", fullLayout.rowAt(1)!!.serialize())

        val layout = ReceiptLayout(
            row(BLOCK_S, field("A"), emptyArray()),
            row(BLOCK_S, text(' '), emptyArray(), false),
            row(BLOCK_A, field("B"), emptyArray())
        )
        // The unnumbered space row is skipped, so A and B take positions 1 and 2.
        assertEquals(listOf("A", "B"), layout.numberedRows().values.map { (it.main as RowElement).name })
    }

    @Test
    fun blockFieldsTakeTheNameOfTheirBlock() {
        assertEquals(listOf("BLOCK_S", "BLOCK_A", "BLOCK_B"), processorLayout.blockNameSet().filter { it.startsWith("BLOCK") })
        assertEquals(listOf("BLOCK_A", "BLOCK_B"), shortLayout.blockNameSet().filter { it.startsWith("BLOCK") })

        // a marker nested in a group opens its block for its own row, and BLOCK takes that name
        val blockField = field("BLOCK")
        // X has no block and comes before any marker, so it falls into DEFAULT. Z comes after the
        // Q marker and stays in Q.
        val rows = listOf(
            ReceiptRow(null, field("X"), emptyArray(), true),
            row(BLOCK_A, field("Y"), emptyArray()),
            ReceiptRow(null, group(blockField, RowFactory.block("Q")), arrayOf(field("BLOCK")), true),
            ReceiptRow(null, field("Z"), emptyArray(), true)
        )
        val layout = ReceiptLayout(rows)
        // Building the layout renames the very field object, so blockField changes from "BLOCK" to
        // "BLOCK_Q".
        assertEquals("BLOCK_Q", blockField.name)
        assertEquals(listOf("DEFAULT", "A", "Q", "Q"), layout.rows.map { it.block!!.name })
        // Field names come in row order without duplicates: the row's two BLOCK_Q fields are
        // listed once.
        assertEquals(listOf("X", "Y", "BLOCK_Q", "Z"), layout.blockNameSet().toList())
        // markers are taken out of the rows
        assertEquals("Q#=({BLOCK_Q}) | {BLOCK_Q}", layout.rowAt(3)!!.serialize())

        // a layout built again over the same rows keeps their names and blocks
        val again = ReceiptLayout(rows)
        assertEquals("BLOCK_Q", blockField.name)
        assertEquals(layout.blocks(), again.blocks())
        // The custom short layout has the same blocks as the processor layout.
        assertEquals(processorLayout.blocks(), customShortLayout.blocks())
    }

    @Test
    fun toTextWritesHeaderAndRows() {
        val layout = ReceiptLayout(
            Locale.GERMANY,
            row(BLOCK_S, field("A", SkipIfEmpty), arrayOf(text(':'), label("B", AlignEnd))),
            row(BLOCK_B_DCC, text(" ", arrayOf(Spacer), true), emptyArray(), false),
            minWidth = 30, padChar = '.', dateFormat = SimpleDateFormat("dd.MM.yy"), displayCurrency = DisplayCurrency("EUR")
        )
        val rows = "S#={A SkipIfEmpty} | \":\" | [B AlignEnd]\nB_DCC<DCC>=\" \"+ Spacer\n"
        // Header: "::", then key=value settings joined by ";", then "|minWidth=" and the width.
        // Locale.GERMANY is written as its tag de-DE, and a time format that was never set is
        // written as null. The second row lacks "#" because it was built unnumbered.
        assertEquals("::locale=de-DE;padChar=.;dateFormat=dd.MM.yy;timeFormat=null;displayCurrency=EUR;version=" +
            DefaultVersion.current() + "|minWidth=30\n" + rows, layout.toText())
        // Without the header only the width line and the rows remain.
        assertEquals("30\n$rows", layout.toText(false))
        // toBytes gives the same text without its final newline.
        assertArrayEquals("30\n$rows".dropLast(1).toByteArray(), layout.toBytes(false))
        assertEquals(layout.toText()!!.dropLast(1), String(layout.toBytes()!!))
        // no rows, no text
        assertNull(ReceiptLayout(emptyList()).toText())
        assertNull(ReceiptLayout(emptyList()).toBytes(false))
    }

    @Test
    fun withOverridesAndWithLocaleCopyTheLayout() {
        // The arguments run rows, a width of 30, 5, pad char, locale, date format, time format,
        // display currency and version.
        val base = ReceiptLayout(listOf(row(BLOCK_S, field("A"), emptyArray())), 30, 5, '.', Locale.UK, "d", "t", DisplayCurrency("GBP"), "1")
        val copy = base.withOverrides(minWidth = 20, timeFormat = "T")
        // the width never drops below 24; null keeps the value; the version becomes the default
        assertEquals(24, copy.minWidthValue)
        assertEquals(listOf('.', "d", "T", DisplayCurrency("GBP"), Locale.UK), listOf(copy.padCharValue, copy.dateFormatValue, copy.timeFormatValue, copy.displayCurrencyValue, copy.localeValue))
        assertEquals(base.rows, copy.rows)
        assertEquals("1", base.versionValue())
        assertEquals(DefaultVersion.current(), copy.versionValue())
        // withOverrides() with no arguments still differs from base, because the copy's version is
        // the default rather than "1".
        assertNotEquals(base, base.withOverrides())

        // An unchanged locale returns the same instance, not a copy.
        assertSame(base, base.withLocale(Locale.UK))
        val french = base.withLocale(Locale.FRANCE)
        assertEquals(listOf(Locale.FRANCE, 30, '.'), listOf(french.localeValue, french.minWidthValue, french.padCharValue))
        assertNotEquals(base.withOverrides(), french)
        // Switching back to UK gives a layout equal to base.withOverrides(), hash included, so the
        // locale copy also takes the default version.
        assertEquals(base.withOverrides(), french.withLocale(Locale.UK))
        assertEquals(base.withOverrides().hashCode(), french.withLocale(Locale.UK).hashCode())

        // the custom layouts keep the processor layout's rows and width, only the formats change
        assertEquals(processorLayout, customLayout)
        assertEquals(listOf("custom:d=Y", "custom:d=HS"), listOf(customLayout.dateFormatValue, customLayout.timeFormatValue))
        assertEquals("custom-short:d=Y;s=.", customShortLayout.dateFormatValue)
    }
}
