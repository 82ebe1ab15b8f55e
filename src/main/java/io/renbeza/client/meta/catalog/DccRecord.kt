/*
 * Represents one dynamic currency conversion quote and renders it in several output forms.
 * toOutput picks a format from the delegated output type and routes to the companion DccFormatter.
 * Its fillFields writes the same ordered field list into a bundle, CSV or JSON builder. The string
 * forms skip the builders and use describeAs or a compact amount-and-rate text.
 */
package io.renbeza.client.meta.catalog

import android.os.PersistableBundle
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.OutputUtil
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.Dcc
import io.renbeza.client.meta.dispatch.BundleOutputFormat
import io.renbeza.client.meta.dispatch.CsvOutputFormat
import io.renbeza.client.meta.dispatch.Describable
import io.renbeza.client.meta.dispatch.FieldBuilder
import io.renbeza.client.meta.dispatch.JsonOutput
import io.renbeza.client.meta.dispatch.OutputHelper
import io.renbeza.client.meta.codec.describeAs
import java.util.Date
import java.util.Objects

class DccRecord(
    override val amount: Amount,
    override val provider: String,
    override val exchangeRate: Double,
    override val exchangeRateSource: String,
    override val exchangeRateDate: Long,
    override val markup: Double?,
) : Dcc, Describable {

    override fun equals(other: Any?): Boolean = when {
        other !is DccRecord -> false
        this === other -> true
        else -> amount == other.amount &&
                provider == other.provider &&
                exchangeRate == other.exchangeRate &&
                exchangeRateSource == other.exchangeRateSource &&
                exchangeRateDate == other.exchangeRateDate &&
                markup == other.markup
    }

    /**
     * Hashes only a subset of the fields that equals compares. This stays consistent, because
     * equal records share that subset.
     */
    override fun hashCode(): Int =
        Objects.hash(amount, provider, exchangeRateSource)

    override fun toString(): String =
        DccFormatter.describe(this)

    override fun <T> appendFields(
        builder: FieldBuilder<T>,
        alternate: Boolean,
        index: Int?,
    ): FieldBuilder<T> =
        DccFormatter.fillFields(builder, this, alternate, index)

    companion object DccFormatter {
        // The exchange rate is always marked pii, while the date is marked pii only for alternate
        // output. The date is written as the lazily built Date rather than the raw millis.
        fun <T> fillFields(
            builder: FieldBuilder<T>,
            dcc: DccRecord,
            alternate: Boolean,
            index: Int?,
        ) =
            builder
                .field("amount", dcc.amount)
                .field("exchangeRate", dcc.exchangeRate, pii = true)
                .field("exchangeRateSource", dcc.exchangeRateSource)
                .field("exchangeRateDate", dcc.exchangeDate, pii = alternate)
                .field("provider", dcc.provider)
                .field("markup", dcc.markup, false)
        fun describe(dcc: DccRecord): String =
            dcc.describeAs(
                typeName = "Dcc",
                values = arrayOf(dcc.amount, dcc.provider, dcc.exchangeRateSource, dcc.exchangeRate),
            )
        // A rate of 1.0875 yields the amount's text followed by " (1.0875)".
        fun toShortString(dcc: DccRecord): String =
            "${dcc.amount} (${dcc.exchangeRate})"
        fun toBundle(dcc: DccRecord, type: OutputType<PersistableBundle>, alternate: Boolean): PersistableBundle =
            fillFields(BundleOutputFormat(type), dcc, alternate, null)
                .build()
        fun toText(dcc: DccRecord, type: OutputType<String>, alternate: Boolean, index: Int?): String =
            fillFields(CsvOutputFormat(type, index), dcc, alternate, index)
                .build()
        fun toJson(dcc: DccRecord, type: OutputType<String>, alternate: Boolean): String =
            fillFields(JsonOutput(type), dcc, alternate, null)
                .build()
    }

    /**
     * Built once, on first use, from exchangeRateDate read as epoch milliseconds.
     */
    val exchangeDate: Date by lazy(LazyThreadSafetyMode.NONE) { Date(exchangeRateDate) }

    /**
     * Each branch's result is cast unchecked to T, so callers must pass an output type whose value
     * type matches that branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> toOutput(type: OutputType<T>, alternate: Boolean, index: Int?, logLevel: Int?, tag: String?): T =
        when (OutputUtil.delegate(type)) {
            // Plain strings give the compact form when alternate is set and the full description
            // otherwise.
            OutputTypes.STRING ->
                if (alternate) {
                    DccFormatter.toShortString(this)
                } else {
                    DccFormatter.describe(this)
                }
            OutputTypes.SHORT_STRING -> DccFormatter.toShortString(this)
            OutputTypes.JSON -> DccFormatter.toJson(this, type as OutputType<String>, alternate)
            // Renders JSON text through a recursive toOutput call, with a JSON type carrying this
            // type's options, then converts that text into a JSON object.
            OutputTypes.JSON_OBJECT -> OutputHelper.toJsonObject(
                toOutput(OutputHelper.withOptionsOf(OutputTypes.JSON, type), alternate, index, logLevel, tag)
            )
            OutputTypes.CSV -> DccFormatter.toText(this, type as OutputType<String>, alternate, index)
            OutputTypes.BUNDLE -> DccFormatter.toBundle(this, type as OutputType<PersistableBundle>, alternate)
            else -> OutputHelper.defaultOutput(type, this, alternate, index, logLevel, tag)
        } as T

}
