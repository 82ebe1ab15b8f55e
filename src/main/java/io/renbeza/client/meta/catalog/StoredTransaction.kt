/*
 * Represents one stored payment transaction as a read-only value implementing Transaction and
 * Describable, and turns it into strings, JSON, CSV or a PersistableBundle. toOutput picks a
 * format from the requested output type and hands the work to the companion's helpers. The JSON,
 * CSV and bundle forms all come from appendTo, which writes one fixed list of fields into
 * whichever FieldBuilder it is given. The full string, the default JSON and the Date are computed
 * lazily once and cached on the instance, and the cached JSON is reused only while posData is
 * null.
 */
package io.renbeza.client.meta.catalog

import android.os.PersistableBundle
import io.renbeza.client.Entity
import io.renbeza.client.LocalisedOutputType
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.Tier
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.BatchType
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.Transaction
import io.renbeza.client.domain.TransactionCvm
import io.renbeza.client.domain.TransactionState
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.meta.codec.MessageFormatter
import io.renbeza.client.meta.dispatch.BundleOutputFormat
import io.renbeza.client.meta.dispatch.CsvOutputFormat
import io.renbeza.client.meta.dispatch.Describable
import io.renbeza.client.meta.dispatch.DiagnosticMessage
import io.renbeza.client.meta.dispatch.FieldBuilder
import io.renbeza.client.meta.dispatch.JsonOutput
import io.renbeza.client.meta.dispatch.OutputHelper
import java.util.Date
import java.util.Objects
import kotlin.math.sign

@Suppress("NOTHING_TO_INLINE", "KotlinRedundantDiagnosticSuppress", "DEPRECATION")
class StoredTransaction(
        val integratorId: String?,
        override val entity: Entity,
        override val acquirer: AcquirerInfo?,
        override val requestId: String?,
        override val posReferenceNumber: String?,
        override val terminalId: String?,
        override val batchNumber: String?,
        override val batchType: BatchType?,
        override val auditNumber: String?,
        override val storeId: Long,
        override val store: MerchantRegion?,
        override val aid: AidInfo?,
        override val partialPan: String?,
        override val par: String?,
        override val date: Long,
        override val cardToken: CardTokenInfo?,
        override val cardStored: Boolean?,
        override val loyaltyToken: LoyaltyTokenInfo?,
        override val receiptToken: SchemeToken?,
        override val scheme: Scheme?,
        override val type: TransactionType?,
        override val state: TransactionState?,
        override val amount: Amount?,
        override val surcharge: Long?,
        override val tip: TipInfo?,
        override val dcc: DccRecord?,
        override val cvm: TransactionCvm?,
        override val receipt: ReceiptInfo?,
        override val posData: PersistableBundle?,
        val diagnosticMessage: DiagnosticMessage?) : Transaction, Describable {

    /**
     * Taken from the entity once at construction, so it reflects the entity's tier at that moment.
     */
    override val origin: Tier = entity.tier

    /**
     * Refers to the same bundle as posData, not a separate one.
     */
    override val appData: PersistableBundle? = posData

    /**
     * Created on first access and then returned for every later call, including through dateOf.
     */
    val dateValue: Date by lazy(LazyThreadSafetyMode.PUBLICATION) {
        Date(date)
    }

    /**
     * Cached full text used by toString and by STRING output when alternate is false; it is built
     * by formatFull, so it fails the same way formatFull does when aid is null.
     */
    val stringValue: String by lazy(LazyThreadSafetyMode.PUBLICATION) {
        formatFull(this)
    }

    /**
     * Caches only the non-alternate JSON built with the plain JSON type; toOutput serves it only
     * under the conditions checked in the JSON branch.
     */
    val jsonString: String by lazy(LazyThreadSafetyMode.PUBLICATION) {
        formatJson(this, OutputTypes.JSON, false)
    }

    /**
     * Null when there is no acquirer.
     */
    override val acquirerStoreId: String?
            get() = acquirer?.acquirerStoreId

    /**
     * Null when there is no acquirer.
     */
    override val processor: PaymentProcessor?
            get() = acquirer?.processor

    /**
     * Uses the same field list as the companion's JSON, CSV and bundle output.
     */
    override fun <T : Any?> appendFields(builder: FieldBuilder<T>, alternate: Boolean, index: Int?): FieldBuilder<T> {
        return appendTo(builder, this, alternate, index)
    }

    /**
     * Orders by date alone; sign collapses the difference to -1, 0 or 1, e.g. dates 1000 and 400
     * give 600 and then 1. Two records with the same date compare as 0 even when equals is false.
     */
    override fun compareTo(other: Transaction): Int {
        return (this.date - other.date).sign
    }

    /**
     * entity is compared by identity and the other listed fields by equals; auditNumber, store,
     * dcc, cvm, receipt, posData and diagnosticMessage are not compared. Because && binds tighter
     * than ||, the state check belongs to the field-by-field branch.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            !is StoredTransaction -> false
            else -> this === other || (this.entity === other.entity && this.integratorId == other.integratorId
                    && this.acquirer == other.acquirer
                    && this.posReferenceNumber == other.posReferenceNumber
                    && this.cardStored == other.cardStored
                    && this.cardToken == other.cardToken
                    && this.requestId == other.requestId
                    && this.batchNumber == other.batchNumber
                    && this.batchType == other.batchType
                    && this.terminalId == other.terminalId && this.storeId == other.storeId && this.aid == other.aid
                    && this.partialPan == other.partialPan && this.par == other.par
                    && this.date == other.date
                    && this.loyaltyToken == other.loyaltyToken
                    && this.receiptToken == other.receiptToken
                    && this.scheme == other.scheme
                    && this.type == other.type && this.amount == other.amount
                    && this.surcharge == other.surcharge && this.tip == other.tip)
                    && this.state == other.state
        }
    }

    /**
     * Hashes four fields that equals also compares, so two equal records always give the same
     * hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(requestId, aid, amount, state)
    }

    /**
     * posData is written into every output and is a mutable bundle, so the record counts as
     * immutable only when it has none; this gates reuse of the cached JSON.
     */
    override fun immutable(): Boolean {
        return posData == null
    }

    /**
     * Switches on the result of OutputUtil.delegate(type); unmatched types go to
     * OutputHelper.defaultOutput.
     */
    override fun <T : Any?> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T {
        return when (OutputUtil.delegate(type)) {
            // With alternate set, STRING output gives the short form instead of the cached full
            // text.
            OutputTypes.STRING -> if (alternate) formatShort(this) as T else stringValue as T
            OutputTypes.SHORT_STRING -> formatShort(this) as T
            // The cache is used only for non-alternate, non-localised output with no posData; any
            // other request builds fresh JSON with the given type.
            OutputTypes.JSON -> return if (!alternate && immutable() && type !is LocalisedOutputType) {
                jsonString as T
            } else {
                formatJson(this, type as OutputType<String>, alternate) as T
            }
            // Builds JSON text by recursing with a JSON type that carries the options of the
            // requested type, then converts that text into a JSON object.
            OutputTypes.JSON_OBJECT -> OutputHelper.toJsonObject(toOutput(OutputHelper.withOptionsOf(OutputTypes.JSON, type), alternate, index, logLevel, tag)) as T
            OutputTypes.CSV -> formatCsv(this, type as OutputType<String>, alternate, index) as T
            OutputTypes.BUNDLE -> toBundle(this, type as OutputType<PersistableBundle>, alternate) as T
            else -> OutputHelper.defaultOutput(type, this, alternate, index, logLevel, tag)
        }
    }

    /**
     * Returns the cached full text, so this throws when aid is null.
     */
    override fun toString(): String {
        return stringValue
    }

    /**
     * Formatting helpers shared by the instance members; each takes the record explicitly.
     */
    companion object TransactionFormatter {

        /**
         * Returns the record's cached Date, so repeated calls give the same instance.
         */
        @JvmStatic
        fun dateOf(record: StoredTransaction): Date {
            return record.dateValue
        }

        /**
         * Writes the fields in a fixed order that every builder receives. When store is null, a
         * copy of the builder holding the storeId and acquirerStoreId is written in its place.
         * index defaults to null, and only formatCsv passes one.
         */
        fun <T : Any?> appendTo(builder: FieldBuilder<T>, transaction: StoredTransaction, alternate: Boolean, index: Int? = null): FieldBuilder<T> {
            return builder.field("entity", transaction.entity)
                    .field("date", transaction.dateValue, localised = alternate)
                    .field("acquirer", transaction.acquirer, localised = alternate)
                    .field("posReferenceNumber", transaction.posReferenceNumber)
                    .field("terminalId", transaction.terminalId)
                    .field("batchNumber", transaction.batchNumber)
                    .field("batchType", transaction.batchType, false)
                    .field("auditNumber", transaction.auditNumber)
                    .field("origin", transaction.origin)
                    .field("requestId", transaction.requestId)
                    .field("partialPan", transaction.partialPan)
                    .field("par", transaction.par, false)
                    .entry("loyaltyToken", transaction.loyaltyToken, false, localised = alternate)
                    .entry("receiptToken", transaction.receiptToken, false, localised = alternate)
                    .entry("cardToken", transaction.cardToken, false, localised = alternate)
                    .field("cardStored", transaction.cardStored, false)
                    .field("surcharge", transaction.surcharge, false)
                    .field("dcc", transaction.dcc, false)
                    .entry("tip", transaction.tip, false, localised = alternate)
                    .field("scheme", transaction.scheme, false)
                    .field("store",
                            transaction.store ?: builder.copy()
                                    .field("id", transaction.storeId)
                                    .field("acquirerStoreId", transaction.acquirerStoreId, false),
                            localised = alternate)
                    .field("aid", transaction.aid)
                    .field("amount", transaction.amount, localised = alternate)
                    .field("type", transaction.type)
                    .field("cvm", transaction.cvm)
                    .field("state", transaction.state)
                    .entry("posData", transaction.posData, false, localised = alternate)
                    .entry("receipt", transaction.receipt, false, localised = alternate)
                    .entry("diagnosticMessage", transaction.diagnosticMessage, false, localised = alternate)
        }

        /**
         * aid must be non-null: the !! throws NullPointerException otherwise. A present receipt
         * appears as the marker "R" and an absent one as null.
         */
        fun formatFull(transaction: StoredTransaction): String {
            return MessageFormatter.format(transaction, "Transaction", arrayOf(
                    transaction.requestId,
                    transaction.terminalId,
                    transaction.acquirer,
                    transaction.posReferenceNumber,
                    transaction.batchNumber,
                    transaction.batchType,
                    transaction.auditNumber,
                    transaction.scheme,
                    transaction.aid!!.label,
                    transaction.aid.version,
                    transaction.date,
                    transaction.type,
                    transaction.amount,
                    transaction.surcharge,
                    transaction.tip?.amount,
                    transaction.state,
                    transaction.cardToken,
                    transaction.receipt?.run { "R" }))
        }

        /**
         * Uses six values and no aid, so unlike formatFull it works when aid is null.
         */
        fun formatShort(transaction: StoredTransaction): String {
            return MessageFormatter.format(transaction, "Transaction", arrayOf(
                    transaction.requestId,
                    transaction.batchNumber,
                    transaction.amount,
                    transaction.surcharge,
                    transaction.tip?.amount,
                    transaction.type))
        }

        /**
         * Fills a bundle builder with the shared field list; no index is passed.
         */
        fun toBundle(transaction: StoredTransaction, type: OutputType<PersistableBundle>, alternate: Boolean): PersistableBundle {
            return appendTo(BundleOutputFormat(type), transaction, alternate).build()
        }

        /**
         * The index goes both to the CSV builder and to appendTo.
         */
        fun formatCsv(transaction: StoredTransaction, type: OutputType<String>, alternate: Boolean, index: Int?): String {
            return appendTo(CsvOutputFormat<String>(type, index), transaction, alternate, index).build()
        }

        /**
         * Fills a JSON builder with the shared field list; no index is passed.
         */
        fun formatJson(transaction: StoredTransaction, type: OutputType<String>, alternate: Boolean): String {
            return appendTo(JsonOutput(type), transaction, alternate).build()
        }

    }

}
