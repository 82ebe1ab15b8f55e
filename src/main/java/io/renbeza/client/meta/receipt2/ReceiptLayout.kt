/*
 * Defines receipt layouts as ordered lists of rows built from fields, labels, text and nested
 * groups, plus ready-made layouts whose rows are switched on and off by conditions on field values
 * such as PROCESSOR. Construction walks every row once. It pulls block markers out of each row's
 * element tree, assigns the row to the current block, and appends that block's name to any element
 * named BLOCK, then caches the names of all elements. After that, a layout answers queries about
 * rows and blocks. The with-methods build new layouts from the same row objects, rendering is
 * handed to a Renderer, and toText and toBytes produce a line-based serialized form.
 */
package io.renbeza.client.meta.receipt2

import io.renbeza.client.meta.receipt2.RowFactory.block
import io.renbeza.client.meta.receipt2.RowFactory.field
import io.renbeza.client.meta.receipt2.RowFactory.flag
import io.renbeza.client.meta.receipt2.RowFactory.group
import io.renbeza.client.meta.receipt2.RowFactory.label
import io.renbeza.client.meta.receipt2.RowFactory.row
import io.renbeza.client.meta.receipt2.RowFactory.text
import io.renbeza.client.meta.receipt2.RowFactory.withFlag
import io.renbeza.client.meta.receipt.DisplayCurrency
import io.renbeza.client.meta.receipt.DefaultVersion
import io.renbeza.client.meta.receipt.Fields
import io.renbeza.client.meta.receipt.Formats
import io.renbeza.client.meta.receipt.Renderer
import io.renbeza.client.meta.receipt.RowBlocks
import java.nio.charset.CharacterCodingException
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.LinkedList
import java.util.Locale
import java.util.Objects
import kotlin.jvm.JvmStatic

/**
 * Primary constructor: the other constructors and the copy methods all end here, so the init block
 * runs for each new layout, including layouts built from rows another layout has already
 * processed. Pad character, locale, date and time formats and display currency are stored exactly
 * as passed, and each may be null.
 */
class ReceiptLayout @JvmOverloads constructor(
    rows: Collection<ReceiptRow>,
    minWidth: Int? = null,
    private val indexValue: Int = 0,
    val padCharValue: Char? = null,
    val localeValue: Locale? = null,
    val dateFormatValue: Any? = null,
    val timeFormatValue: Any? = null,
    val displayCurrencyValue: DisplayCurrency? = null,
    version: String? = null
) : Iterable<ReceiptRow> {

    /**
     * Holds the passed rows in their given order; each entry is the object passed in, as changed
     * in place by init.
     */
    val rows: List<ReceiptRow>
    /**
     * Applies a floor of 24 columns: null gives 24, 20 is raised to 24, and 28 stays 28.
     */
    val minWidthValue: Int = minWidth?.coerceAtLeast(24) ?: 24
    /**
     * Falls back to DefaultVersion.current() when no version is passed, which is what
     * withOverrides and withLocale always do.
     */
    private val versionValue: String = version ?: DefaultVersion.current()
    /**
     * Maps 1-based positions to rows whose numbered flag is set, in row order; unnumbered rows
     * take no position, so rows [numbered, plain, numbered] give {1=first, 2=third}. Built on
     * first use with no synchronization.
     */
    private val numberedRowsLazy = lazy(LazyThreadSafetyMode.NONE) {
        var counter = 1
        val map = LinkedHashMap<Int, ReceiptRow>()
        for (row in this) {
            if (row.numbered) {
                map[counter++] = row
            }
        }
        map
    }
    /**
     * Names of every RowElement found anywhere in the rows, gathered after the BLOCK renaming in
     * init, in first-seen order and read-only.
     */
    private val blockNames: Set<String>

    /**
     * Locale-first overload taking rows as varargs; index is left at 0 and version at the default.
     */
    @JvmOverloads
    constructor(
        locale: Locale?,
        vararg rows: ReceiptRow,
        minWidth: Int? = null,
        padChar: Char? = null,
        dateFormat: Any? = null,
        timeFormat: Any? = null,
        displayCurrency: DisplayCurrency? = null
    ) : this(
        rows.toList(),
        minWidth,
        padCharValue = padChar,
        localeValue = locale,
        dateFormatValue = dateFormat,
        timeFormatValue = timeFormat,
        displayCurrencyValue = displayCurrency
    )

    /**
     * Overload without a locale, so localeValue stays null; the built-in layouts below use it.
     */
    @JvmOverloads
    constructor(
        vararg rows: ReceiptRow,
        minWidth: Int? = null,
        padChar: Char? = null,
        dateFormat: Any? = null,
        timeFormat: Any? = null,
        displayCurrency: DisplayCurrency? = null
    ) : this(
        rows.toList(),
        minWidth,
        padCharValue = padChar,
        dateFormatValue = dateFormat,
        timeFormatValue = timeFormat,
        displayCurrencyValue = displayCurrency
    )

    /**
     * Runs once per layout and changes the passed rows in place: block markers are removed from
     * their element trees and BLOCK elements are renamed, so the order of rows decides which block
     * each later row gets.
     */
    init {
        // Rows before the first block marker fall into this DEFAULT block.
        var currBlock = ReceiptBlock("DEFAULT")
        // Keyed by the block itself so equal blocks collapse to one instance; this relies on
        // ReceiptBlock equality.
        val allBlocks = linkedMapOf<ReceiptBlock, ReceiptBlock>()

        allBlocks[currBlock] = currBlock

        // Reused for each row: findBlocks fills it with that row's elements named BLOCK, and it is
        // cleared after renaming.
        val foundBlocks = LinkedList<RowElement>()
        this.rows = rows.map { row ->
            val nextBlock = findBlocks(row, foundBlocks)

            // A row without a marker inherits the block of the row before it, so markers only need
            // to appear where the block changes.
            if (nextBlock != null) {
                // an equal block seen before keeps its earlier instance
                currBlock = allBlocks.getOrPut(nextBlock) { nextBlock }
            }
            // Assignment happens for every row and after any block switch, so a marker inside a
            // row applies to that same row.
            RowBlocks.assign(row, currBlock)

            if (foundBlocks.isNotEmpty()) {
                // For a current block named S, an element named BLOCK becomes BLOCK_S.
                val suffix = "_${currBlock.name}"
                foundBlocks.forEach { elem ->
                    if (!elem.name.endsWith(suffix)) {
                        elem.name += suffix
                    }
                }
                // Clearing keeps this row's BLOCK elements from being renamed again with a later
                // row's block.
                foundBlocks.clear()
            }

            row
        }
        // Must run after the row mapping so the collected names already carry the block suffixes.
        blockNames = Collections.unmodifiableSet(LinkedHashSet<String>().apply {
            allElements().forEach { elem -> add(elem.name) }
        })
    }

    override fun iterator(): Iterator<ReceiptRow> {
        return rows.iterator()
    }

    /**
     * Gives the numbered-row count, the rows list and the version, as in 2=[...]:version; calling
     * it builds the numbered-row map if needed.
     */
    override fun toString(): String {
        return "${numberedRows().size}=$rows:$versionValue"
    }

    /**
     * Pad character, date and time formats, display currency and index are left out, so layouts
     * differing only in those compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is ReceiptLayout && minWidthValue == other.minWidthValue && versionValue == other.versionValue && localeValue == other.localeValue && rows == other.rows
    }

    /**
     * Hashes a subset of the fields that equals compares, so equal layouts always hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(minWidthValue, localeValue, rows)
    }

    /**
     * Collects each row's block once, in first-seen order; rows with no block, or whose block
     * fails matchesState for the given state, are skipped.
     */
    fun blocks(state: ReceiptBlock.State? = null): Set<ReceiptBlock> {
        return rows.mapNotNullTo(LinkedHashSet()) { row -> row.block.takeIf { matchesState(it, state) } }
    }

    /**
     * Looks up by the 1-based numbering of numberedRows, so 0 or any index past the count yields
     * null, and row 1 is the first numbered row rather than rows[0].
     */
    fun rowAt(row: Int): ReceiptRow? {
        return numberedRows()[row]
    }

    fun numberedRows(): Map<Int, ReceiptRow> {
        return numberedRowsLazy.value
    }

    fun numberedRowCount(): Int {
        return numberedRows().size
    }

    /**
     * Matches by block name, so distinct block objects sharing a name both match; rows without a
     * block never match.
     */
    fun rowsInBlock(block: String): List<ReceiptRow> {
        return rows.filter { row -> row.block?.name == block }
    }

    /**
     * Matches by ReceiptBlock equality rather than by name.
     */
    fun rowsOfBlock(block: ReceiptBlock): List<ReceiptRow> {
        return rows.filter { row -> row.block == block }
    }

    /**
     * Removes block markers from the group and returns the first one found; elements named "BLOCK" are collected.
     */
    fun findBlocks(group: RowGroup, blockFields: MutableList<RowElement>): ReceiptBlock? {
        // Only the first marker found, depth-first in element order, is returned, but every marker
        // in the tree is removed.
        var firstBlock: ReceiptBlock? = null
        // An explicit iterator is needed so markers can be removed while the list is being walked.
        val it = group.elements.iterator()
        while (it.hasNext()) {
            val elem = it.next()
            val foundBlock = when (elem) {
                is ReceiptBlock -> {
                    // Removing changes the caller's row in place.
                    it.remove()
                    elem
                }

                is RowGroup -> {
                    // Nested groups are searched with the same list, so BLOCK elements at any
                    // depth are collected; a null result leaves firstBlock as it was.
                    findBlocks(elem, blockFields)
                }

                else -> {
                    // Markers are caught by the earlier branch, so only plain elements named
                    // exactly BLOCK are collected here, and they stay in the group.
                    if (elem is RowElement && "BLOCK" == elem.name) {
                        blockFields.add(elem)
                    }
                    // Plain elements skip the firstBlock update.
                    continue
                }
            }
            // Later markers are still removed but do not replace the first one.
            if (firstBlock == null) {
                firstBlock = foundBlock
            }
        }
        return firstBlock
    }

    /**
     * Walks the group depth-first, adding leaf elements and descending into nested groups; the set
     * drops repeats and keeps first-seen order, and items that are neither type are ignored.
     */
    fun collectElements(group: RowGroup, collector: LinkedHashSet<RowElement>) {
        for (field in group) {
            if (field is RowElement) {
                collector.add(field)
            } else if (field is RowGroup) {
                collectElements(field, collector)
            }
        }
    }

    /**
     * Builds a fresh set on every call, unlike blockNameSet, which is cached at construction.
     */
    fun allElements(): Set<RowElement> {
        val result = LinkedHashSet<RowElement>()
        for (row in rows) {
            collectElements(row, result)
        }
        return result
    }

    /**
     * Null arguments keep the current value, so an override cannot reset a field to null; locale
     * is carried over, index resets to 0 and version resets to the default.
     */
    fun withOverrides(
        minWidth: Int? = null,
        padChar: Char? = null,
        dateFormat: Any? = null,
        timeFormat: Any? = null,
        displayCurrency: DisplayCurrency? = null
    ): ReceiptLayout {
        // The new layout reuses the same row objects and runs init on them again.
        return ReceiptLayout(
            rows,
            minWidth = minWidth ?: minWidthValue,
            indexValue = 0,
            padCharValue = padChar ?: padCharValue,
            localeValue = localeValue,
            dateFormatValue = dateFormat ?: dateFormatValue,
            timeFormatValue = timeFormat ?: timeFormatValue,
            displayCurrencyValue = displayCurrency ?: displayCurrencyValue,
            version = null
        )
    }

    /**
     * Returns this when the locale is equal; otherwise returns a copy that keeps the index but
     * takes the default version.
     */
    fun withLocale(locale: Locale?): ReceiptLayout {
        if (locale == localeValue) {
            return this
        }
        return ReceiptLayout(this.rows, this.minWidthValue, this.indexValue, this.padCharValue, locale, this.dateFormatValue, this.timeFormatValue, this.displayCurrencyValue, version = null)
    }

    /**
     * Writes an optional header line, then one line per row that serializes to non-null text;
     * returns null when no row produced text, even if the header was written.
     */
    fun toText(metaData: Boolean = true): String? {
        val sb = StringBuilder()
        if (metaData) {
            // The header reads
            // ::locale=..;padChar=..;dateFormat=..;timeFormat=..;displayCurrency=..;version=..|minWidth=28
            // followed by a line break; null values print as null.
            sb.append("::")

            var appended = false
            // The local helper puts ; between pairs, so the first pair gets no leading separator.
            fun field(name: String, value: Any?) {
                if (appended) {
                    sb.append(";")
                }
                sb.append(name).append("=").append(value)
                appended = true
            }
            // Uses the language tag, so Locale.GERMANY appears as de-DE.
            field("locale", localeValue?.toLanguageTag())
            field("padChar", padCharValue)
            field("dateFormat", Formats.describe(dateFormatValue))
            field("timeFormat", Formats.describe(timeFormatValue))
            field("displayCurrency", displayCurrencyValue?.code)
            field("version", versionValue)

            // After six pairs, appended is true, so the | separator is always written when
            // metaData is set.
            if (appended) {
                sb.append("|")
            }
            sb.append("minWidth=")
        }
        // Without metaData, the first line holds only the width number, such as 28.
        sb.append(minWidthValue).append("\n")

        // Records where row output starts so that an empty body can be detected.
        val mark = sb.length
        for (row in rows) {
            row.serialize()?.apply { sb.append(this).append("\n") }
        }
        return if (sb.length != mark) sb.toString() else null
    }

    /**
     * Encodes the text form without its trailing line break.
     */
    @Throws(CharacterCodingException::class)
    fun toBytes(metaData: Boolean = true): ByteArray? {
        // Encodes as UTF-8; a non-null text always ends with the line break after its last row, so
        // dropping the final character removes exactly that break. Returns null whenever toText
        // does.
        return toText(metaData)?.run { encodeToByteArray(0, length - 1) }
    }

    /**
     * Both rendering methods pass this layout to the Renderer and return its lines unchanged.
     */
    fun renderLines(data: Renderer): List<String> {
        return data.renderLines(this)
    }

    fun render(data: Renderer): List<String> {
        return data.render(this)
    }

    /**
     * Returns the set cached in init, which keeps the names as they were at construction.
     */
    fun blockNameSet(): Set<String> {
        return blockNames
    }

    fun versionValue(): String {
        return versionValue
    }

    companion object {

        /**
         * Case-insensitive, so 's' and 'S' both give BLOCK_S; only S, A and B map, so the DCC
         * blocks and any other character return null.
         */
        @JvmStatic
        fun blockFor(name: Char): ReceiptBlock? {
            return when (name.uppercase()) {
                "S" -> BLOCK_S
                "A" -> BLOCK_A
                "B" -> BLOCK_B
                else -> null
            }
        }

        /**
         * Companion fields initialise in declaration order, so these blocks must stay above
         * dccRows and the layouts that use them.
         */
        @JvmField
        val BLOCK_S = block("S")
        @JvmField
        val BLOCK_A = block("A")
        /**
         * Built with the same factory as the plain blocks, with a DCC flag attached.
         */
        @JvmField
        val BLOCK_A_DCC = withFlag(block("A_DCC"), flag("DCC"))
        @JvmField
        val BLOCK_B = block("B")
        @JvmField
        val BLOCK_B_DCC = withFlag(block("B_DCC"), flag("DCC"))

        /**
         * Shared rows spread into several layouts below; the same row objects end up in each
         * layout, so the constructor's in-place changes apply to all of them. The top rows guarded
         * by IfNotMatches and the bottom rows guarded by IfMatches with the same PROCESSOR pattern
         * mirror each other. They place the block field, DCC amount and spacer either before or
         * after the exchange-rate rows. The two DCC_MARKUP rows use opposite conditions on one
         * pattern: one shows the markup alone, and the other inlines its details after it.
         */
        private val dccRows = listOf(
            row(BLOCK_A_DCC, text(' '), emptyArray(), false),
            row(BLOCK_A_DCC, field(Fields.forBlock('A'), Verbatim, IfNotMatches("SHIFT4|ELAVON", "PROCESSOR"), SkipIfEmpty), emptyArray()),
            row(BLOCK_A_DCC, group(label("AMOUNT_DCC"), text(' '), field("AMOUNT_DCC", AlignEnd), IfNotMatches("SHIFT4|ELAVON", "PROCESSOR"), SkipIfEmpty), emptyArray()),
            row(BLOCK_A_DCC, text(" ", arrayOf(IfNotMatches("SHIFT4|ELAVON", "PROCESSOR"), Spacer), false), emptyArray(), false),
            row(BLOCK_A_DCC, group(field("DCC_EXCHANGE_RATE_DETAILS"), IfNotMatches("ELAVON", "PROCESSOR"), SkipIfEmpty), emptyArray()),
            row(BLOCK_A_DCC, label("DCC_EXCHANGE_RATE", SkipIfEmpty), emptyArray()),
            row(BLOCK_A_DCC, field("DCC_QUOTE", SkipIfEmpty), emptyArray()),
            row(BLOCK_A_DCC, group(label("DCC_MARKUP"), text(' '), field("DCC_MARKUP", AlignEnd), IfNotMatches("ELAVON", "PROCESSOR"), SkipIfEmpty), emptyArray()),
            row(BLOCK_A_DCC, group(label("DCC_MARKUP"), text(' '), group(field("DCC_MARKUP", AlignEnd), text(' '), field("DCC_MARKUP_DETAILS", AlignEnd), Inline), IfMatches("ELAVON", "PROCESSOR"), SkipIfEmpty), emptyArray()),
            row(BLOCK_A_DCC, group(label("DCC_PROVIDER"), text(' '), field("DCC_PROVIDER"), Inline, IfNotMatches("ELAVON", "PROCESSOR"), SkipIfEmpty), emptyArray()),
            row(BLOCK_A_DCC, text(" ", arrayOf(IfMatches("SHIFT4|ELAVON", "PROCESSOR"), Spacer), false), emptyArray(), false),
            row(BLOCK_A_DCC, field(Fields.forBlock('A'), Verbatim, IfMatches("SHIFT4|ELAVON", "PROCESSOR"), SkipIfEmpty), emptyArray()),
            row(BLOCK_A_DCC, group(label("AMOUNT_DCC"), text(' '), field("AMOUNT_DCC", AlignEnd), IfMatches("SHIFT4|ELAVON", "PROCESSOR"), SkipIfEmpty), emptyArray())
        )

        /**
         * Trailer rows appended after block B in the processor and short layouts; the full layout
         * does not use them.
         */
        private val dccTrailerRows = listOf(
            row(BLOCK_B_DCC, text(' '), emptyArray(), false),
            row(BLOCK_B_DCC, field(Fields.forBlock('B')), emptyArray())
        )

        /**
         * Built on first access. Rows for the same content are often split by PROCESSOR conditions
         * whose IfNotMatches pattern is the union of the IfMatches patterns beside it, as with the
         * three PARTIAL_PAN rows, so one variant is chosen per processor. The amount lines use
         * opposite digit tests on AMOUNT_SURCHARGE and AMOUNT_EXTRA to show either one TYPE and
         * AMOUNT line or subtotal, surcharge, extra and total lines. The SEPARATOR row declares
         * the SEP alias that later SEP rows use, and the constructor suffixes each BLOCK field
         * with the block current at its row.
         */
        val processorLayout: ReceiptLayout by lazy(LazyThreadSafetyMode.NONE) {
            ReceiptLayout(
                row(BLOCK_S, field("STORE_NAME", SkipIfEmpty), emptyArray()),
                row(BLOCK_S, field("STORE_ADDRESS", SkipIfEmpty), emptyArray()),
                row(BLOCK_S, group(field("STORE_ZIP"), text(' '), field("STORE_CITY"), SkipIfEmpty), emptyArray()),
                row(BLOCK_S, group(label("STORE_PHONE"), text(' '), field("STORE_PHONE"), SkipIfEmpty), emptyArray()),
                row(BLOCK_S, group(label("STORE_BRN"), text(' '), field("STORE_BRN"), SkipIfEmpty), emptyArray()),
                row(BLOCK_S, text(' '), emptyArray(), false),
                row(BLOCK_S, field("SEPARATOR", DefaultValue("-"), Alias("SEP"), FillLine), emptyArray(), false),
                row(BLOCK_S, field("BLOCK", CenterAlignment, Verbatim, IfMatches("LAVEGO|FISERV_EUROPE", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_S, field("SEP", FillLine, IfMatches("LAVEGO|FISERV_EUROPE", "PROCESSOR"), SkipIfEmpty), emptyArray(), false),
                row(BLOCK_S, text(' '), emptyArray(), false),
                row(BLOCK_A, field("DATE"), arrayOf(text(' '), field("TIME", AlignEnd))),
                row(BLOCK_A, group(field("TYPE"), text(' '), field("AMOUNT", AlignEnd), IfNotMatches("\\d", PatternCondition.Operator.OR, "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(field("TYPE"), text(' '), field("AMOUNT_SUBTOTAL", AlignEnd), IfMatches("\\d", PatternCondition.Operator.OR, "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(label("AMOUNT_SURCHARGE"), text(' '), field("AMOUNT_SURCHARGE", AlignEnd), IfMatches("\\d", "AMOUNT_SURCHARGE"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(label("AMOUNT_EXTRA"), text(' '), field("AMOUNT_EXTRA", AlignEnd), IfMatches("\\d", "AMOUNT_EXTRA"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(label("AMOUNT"), text(' '), field("AMOUNT", AlignEnd), IfMatches("\\d", PatternCondition.Operator.OR, "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"), SkipIfEmpty), emptyArray()),
                *dccRows.toTypedArray(),
                row(BLOCK_A, text(' '), emptyArray(), false),
                row(withFlag(BLOCK_A, flag("GIROCARD", true)), field("CARD_NAME"), arrayOf(group(label("PSN"), text(':'), field("PSN", IfMatches("[^0]")), SkipIfEmpty, AlignEnd))),
                row(BLOCK_A, field("CARD_SCHEME", IfNotMatches("LAVEGO|FISERV_EUROPE|SWEDBANK", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, field("PARTIAL_PAN", Mask(4), IfMatches("WORLDPAY", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, field("PARTIAL_PAN", Mask('#', 4), Chunked(' ', 4), IfMatches("LAVEGO|FISERV_EUROPE", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, field("PARTIAL_PAN", IfNotMatches("WORLDPAY|LAVEGO|FISERV_EUROPE", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, label("TERM"), arrayOf(text(':'), group(field("TERM"), group(text('-'), field("STAN", PadStart('0', 6), IfMatches("[^0]"))), AlignEnd))),
                row(BLOCK_A, field("AI"), emptyArray()),
                row(BLOCK_A, field("AMN", SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(field("TCC", DefaultValue(" ")), group(label("MN"), text(':'), field("MN", Mask(4), PadStart(10)), AlignEnd), IfMatches("ELAVON|WORLDPAY", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, field("TCC", SkipIfEmpty, IfMatches("JPMCHASE", "PROCESSOR")), emptyArray()),
                row(BLOCK_A, group(label("MN"), text(':'), field("MN", PadStart('0', 10), AlignEnd), IfMatches("LAVEGO|FISERV_EUROPE", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(field("TCC", DefaultValue(" ")), group(label("MN"), text(':'), field("MN", PadStart('0', 10)), AlignEnd), IfNotMatches("ELAVON|WORLDPAY|JPMCHASE|LAVEGO|FISERV_EUROPE|MONERIS", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, text(' '), emptyArray(), false),
                row(BLOCK_A, field("SEP", FillLine), emptyArray(), false),
                row(BLOCK_A, text(' '), emptyArray(), false),
                row(BLOCK_B, label("AID"), arrayOf(text(':'), field("AID", Verbatim, AlignEnd))),
                row(BLOCK_B, group(text("TID: ", emptyArray()), field("ATERM", Mask(4), Verbatim, AlignEnd), IfMatches("WORLDPAY", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_B, group(label("ATERM"), text(": ", emptyArray()), field("ATERM", Mask(4), Verbatim, AlignEnd), IfMatches("ELAVON", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_B, group(text("T-ID: ", emptyArray()), field("ATERM", Verbatim, AlignEnd), IfMatches("LAVEGO|FISERV_EUROPE", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_B, group(label("ATERM"), text(": ", emptyArray()), field("ATERM", Verbatim, AlignEnd), IfNotMatches("ELAVON|WORLDPAY|LAVEGO|FISERV_EUROPE", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_B, group(label("ARC"), text(':'), field("ARC"), IfMatches("[^0]", "ARC"), SkipIfEmpty), arrayOf(text(' ', SkipIfEmpty, false), group(label("AC"), text(':'), field("AC"), AlignEnd, IfMatches("[\\w\\d]+", "AC"), SkipIfEmpty))),
                row(BLOCK_B, group(label("AUTH_CODE"), text(':'), field("AUTH_CODE", AlignEnd), SkipIfEmpty), emptyArray()),
                row(BLOCK_B, group(label("STAN"), text(':'), field("STAN", PadStart('0', 6)), text(' '), field("AUTH_RESULT", AlignEnd), IfNotMatches("LAVEGO|FISERV_EUROPE", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_B, group(text("TA-Nr:", emptyArray()), field("STAN", PadStart('0', 6), AlignEnd), IfMatches("LAVEGO|FISERV_EUROPE", "PROCESSOR"), SkipIfEmpty), emptyArray()),
                row(BLOCK_B, group(label("ICC"), text(": ", emptyArray()), field("ICC"), SkipIfEmpty), emptyArray()),
                row(BLOCK_B, text(' '), emptyArray(), false),
                row(BLOCK_B, field("AUTH_RESULT", SkipIfEmpty, CenterAlignment, IfMatches("LAVEGO|FISERV_EUROPE", "PROCESSOR")), emptyArray()),
                row(BLOCK_B, text(" ", arrayOf(IfMatches("LAVEGO|FISERV_EUROPE", "PROCESSOR"), Spacer), false), emptyArray(), false),
                row(BLOCK_B, field("SEP", FillLine), emptyArray(), false),
                row(BLOCK_B, field("CONTACTLESS_USED", SkipIfEmpty, CenterAlignment, Verbatim), emptyArray()),
                row(BLOCK_B, field("CVM_USED", SkipIfEmpty, CenterAlignment, Verbatim), emptyArray()),
                row(BLOCK_B, field("BLOCK", SkipIfEmpty, CenterAlignment, Verbatim), emptyArray()),
                row(BLOCK_B, field("SEP", FillLine), emptyArray(), false),
                *dccTrailerRows.toTypedArray(),
                minWidth = 28
            )
        }

        /**
         * Compact variant at the 24-column floor with no PROCESSOR conditions. It adds a DCC
         * spacer after the shared DCC rows and uses opposite conditions on TCC to place
         * CONTACTLESS_USED either next to CARD_SCHEME or in the right column.
         */
        val shortLayout: ReceiptLayout by lazy(LazyThreadSafetyMode.NONE) {
            ReceiptLayout(
                row(BLOCK_S, field("STORE_NAME", SkipIfEmpty), emptyArray()),
                row(BLOCK_S, field("STORE_ADDRESS", SkipIfEmpty), emptyArray()),
                row(BLOCK_S, group(field("STORE_ZIP"), text(' '), field("STORE_CITY"), SkipIfEmpty), emptyArray()),
                row(BLOCK_S, group(label("STORE_PHONE"), text(' '), field("STORE_PHONE"), SkipIfEmpty), emptyArray()),
                row(BLOCK_S, group(label("STORE_BRN"), text(' '), field("STORE_BRN"), SkipIfEmpty), emptyArray()),
                row(BLOCK_S, text(' '), emptyArray(), false),
                row(BLOCK_S, field("SEPARATOR", DefaultValue("-"), FillLine), emptyArray(), false),
                row(BLOCK_S, text(' '), emptyArray(), false),
                row(BLOCK_A, field("DATE"), arrayOf(text(' '), field("TIME", AlignEnd))),
                row(BLOCK_A, group(field("TYPE"), text(' '), field("AMOUNT", AlignEnd), IfNotMatches("\\d", PatternCondition.Operator.OR, "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(field("TYPE"), text(' '), field("AMOUNT_SUBTOTAL", AlignEnd), IfMatches("\\d", PatternCondition.Operator.OR, "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(label("AMOUNT_SURCHARGE"), text(' '), field("AMOUNT_SURCHARGE", AlignEnd), IfMatches("\\d", "AMOUNT_SURCHARGE"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(label("AMOUNT_EXTRA"), text(' '), field("AMOUNT_EXTRA", AlignEnd), IfMatches("\\d", "AMOUNT_EXTRA"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(label("AMOUNT"), text(' '), field("AMOUNT", AlignEnd), IfMatches("\\d", PatternCondition.Operator.OR, "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"), SkipIfEmpty), emptyArray()),
                *dccRows.toTypedArray(),
                row(BLOCK_A_DCC, text(' '), emptyArray(), false),
                row(BLOCK_A, field("CVM_USED", SkipIfEmpty), emptyArray()),
                row(BLOCK_A, field("CARD_NAME"), arrayOf(group(label("PSN"), text(':'), field("PSN", IfMatches("[^0]")), SkipIfEmpty, AlignEnd))),
                row(BLOCK_A, group(field("CARD_SCHEME"), text(' '), field("CONTACTLESS_USED", IfNotMatches("F", "TCC"), SkipIfEmpty), SkipIfEmpty), arrayOf(field("CONTACTLESS_USED", IfMatches("F", "TCC"), SkipIfEmpty))),
                row(BLOCK_A, field("PARTIAL_PAN"), emptyArray()),
                row(BLOCK_A, label("TERM"), arrayOf(text(':'), group(field("TERM"), group(text('-'), field("STAN", PadStart('0', 6), IfMatches("[^0]"))), AlignEnd))),
                row(BLOCK_A, field("AI"), emptyArray()),
                row(BLOCK_A, field("AMN", SkipIfEmpty), emptyArray()),
                row(BLOCK_A, field("TCC"), arrayOf(group(label("MN"), text(':'), field("MN", PadStart('0', 10)), AlignEnd))),
                row(BLOCK_A, text(' '), emptyArray(), false),
                row(BLOCK_A, field("SEPARATOR", DefaultValue("-"), FillLine), emptyArray(), false),
                row(BLOCK_A, text(' '), emptyArray(), false),
                row(BLOCK_B, group(label("ATC"), text(':'), field("ATC", IfMatches("[^0]"), PadStart('0', 5)), SkipIfEmpty), arrayOf(group(text(' '), label("AED"), text(':'), field("AED", IfMatches("[^0]")), AlignEnd))),
                row(BLOCK_B, label("AID"), arrayOf(text(':'), field("AID", Verbatim, AlignEnd))),
                row(BLOCK_B, group(text("SVPA: ", emptyArray()), field("ATERM", Verbatim, AlignEnd), SkipIfEmpty), emptyArray()),
                row(BLOCK_B, group(label("ARC"), text(':'), field("ARC", IfMatches("[^0]"))), arrayOf(text(' '), group(label("AC"), text(':'), field("AC"), AlignEnd))),
                row(BLOCK_B, group(label("AUTH_CODE"), text(':'), field("AUTH_CODE", AlignEnd), SkipIfEmpty), emptyArray()),
                row(BLOCK_B, label("STAN"), arrayOf(text(':'), field("STAN", PadStart('0', 6)), text(' '), field("AUTH_RESULT", AlignEnd))),
                row(BLOCK_B, text(' '), emptyArray(), false),
                row(BLOCK_B, field("SEPARATOR", DefaultValue("-"), FillLine), emptyArray(), false),
                *dccTrailerRows.toTypedArray(),
                minWidth = 24
            )
        }

        /**
         * Longest variant: it opens with a title field for block S, keeps the same amount and DCC
         * rows, adds centred CONTACTLESS_USED, CVM_USED and block B fields, and ends at the
         * separator without the DCC trailer rows.
         */
        val fullLayout: ReceiptLayout by lazy(LazyThreadSafetyMode.NONE) {
            ReceiptLayout(
                row(BLOCK_S, field(Fields.forBlock("S"), Title, Verbatim), emptyArray()),
                row(BLOCK_S, field("STORE_NAME", SkipIfEmpty), emptyArray()),
                row(BLOCK_S, field("STORE_ADDRESS", SkipIfEmpty), emptyArray()),
                row(BLOCK_S, group(field("STORE_ZIP"), text(' '), field("STORE_CITY"), SkipIfEmpty), emptyArray()),
                row(BLOCK_S, group(label("STORE_PHONE"), text(' '), field("STORE_PHONE"), SkipIfEmpty), emptyArray()),
                row(BLOCK_S, group(label("STORE_BRN"), text(' '), field("STORE_BRN"), SkipIfEmpty), emptyArray()),
                row(BLOCK_S, text(' '), emptyArray(), false),
                row(BLOCK_S, field("SEPARATOR", DefaultValue("-"), FillLine), emptyArray(), false),
                row(BLOCK_S, text(' '), emptyArray(), false),
                row(BLOCK_A, field("DATE"), arrayOf(text(' '), field("TIME", AlignEnd))),
                row(BLOCK_A, group(field("TYPE"), text(' '), field("AMOUNT", AlignEnd), IfNotMatches("\\d", PatternCondition.Operator.OR, "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(field("TYPE"), text(' '), field("AMOUNT_SUBTOTAL", AlignEnd), IfMatches("\\d", PatternCondition.Operator.OR, "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(label("AMOUNT_SURCHARGE"), text(' '), field("AMOUNT_SURCHARGE", AlignEnd), IfMatches("\\d", "AMOUNT_SURCHARGE"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(label("AMOUNT_EXTRA"), text(' '), field("AMOUNT_EXTRA", AlignEnd), IfMatches("\\d", "AMOUNT_EXTRA"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, group(label("AMOUNT"), text(' '), field("AMOUNT", AlignEnd), IfMatches("\\d", PatternCondition.Operator.OR, "AMOUNT_SURCHARGE", "AMOUNT_EXTRA"), SkipIfEmpty), emptyArray()),
                *dccRows.toTypedArray(),
                row(BLOCK_A, field("CARD_NAME", IfNotMatches("this", "CARD_SCHEME"), SkipIfEmpty), emptyArray()),
                row(BLOCK_A, field("CARD_SCHEME"), emptyArray()),
                row(BLOCK_A, field("PARTIAL_PAN"), arrayOf(group(text('-'), field("PSN", IfMatches("[^0]")), SkipIfEmpty))),
                row(BLOCK_A, label("TERM"), arrayOf(text(':'), group(field("TERM"), group(text('-'), field("STAN", PadStart('0', 6), IfMatches("[^0]")), SkipIfEmpty), AlignEnd))),
                row(BLOCK_A, field("AI"), emptyArray()),
                row(BLOCK_A, field("AMN", SkipIfEmpty), emptyArray()),
                row(BLOCK_A, field("TCC"), arrayOf(group(text("BAX:", emptyArray()), field("MN", PadStart('0', 10)), AlignEnd))),
                row(BLOCK_A, text(' '), emptyArray(), false),
                row(BLOCK_A, field("SEPARATOR", DefaultValue("-"), FillLine), emptyArray(), false),
                row(BLOCK_A, text(' '), emptyArray(), false),
                row(BLOCK_B, group(label("ATC"), text(':'), field("ATC", IfMatches("[^0]"), PadStart('0', 5)), SkipIfEmpty), arrayOf(group(text(' '), label("AED"), text(':'), field("AED", IfMatches("[^0]")), AlignEnd))),
                row(BLOCK_B, label("AID"), arrayOf(text(':'), field("AID", Verbatim, AlignEnd))),
                row(BLOCK_B, group(label("ATERM"), text(':'), field("ATERM", Verbatim, AlignEnd), SkipIfEmpty), emptyArray()),
                row(BLOCK_B, group(label("ARC"), text(':'), field("ARC", IfMatches("[^0]"))), arrayOf(text(' '), group(label("AC"), text(':'), field("AC"), AlignEnd))),
                row(BLOCK_B, group(label("AUTH_CODE"), text(':'), field("AUTH_CODE", AlignEnd), SkipIfEmpty), emptyArray()),
                row(BLOCK_B, label("STAN"), arrayOf(text(':'), field("STAN", PadStart('0', 6)), text(' '), field("AUTH_RESULT", AlignEnd))),
                row(BLOCK_B, text(' '), emptyArray(), false),
                row(BLOCK_B, field("SEPARATOR", DefaultValue("-"), FillLine), emptyArray(), false),
                row(BLOCK_B, field("CONTACTLESS_USED", CenterAlignment, Verbatim, SkipIfEmpty), emptyArray()),
                row(BLOCK_B, field("CVM_USED", CenterAlignment, Verbatim, SkipIfEmpty), emptyArray()),
                row(BLOCK_B, field(Fields.forBlock("B"), CenterAlignment, Verbatim, SkipIfEmpty), emptyArray()),
                row(BLOCK_B, field("SEPARATOR", DefaultValue("-"), FillLine), emptyArray(), false),
                minWidth = 28
            )
        }

        /**
         * Both custom layouts copy processorLayout, which forces it to be built first, and change
         * only the date and time formats. The format strings are passed on as given, and the
         * version resets to the default.
         */
        val customShortLayout: ReceiptLayout by lazy(LazyThreadSafetyMode.NONE) { processorLayout.withOverrides(dateFormat = "custom-short:d=Y;s=.", timeFormat = "custom:d=H!S") }

        val customLayout: ReceiptLayout by lazy(LazyThreadSafetyMode.NONE) { processorLayout.withOverrides(dateFormat = "custom:d=Y", timeFormat = "custom:d=HS") }
    }
}
