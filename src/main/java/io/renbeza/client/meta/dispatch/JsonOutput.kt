/*
 * Serializes values into JSON text for the output type this builder is created with. Callers add
 * named entries through appendEntry, which goes through appendField into formatValue, and then
 * call finish to close the object. formatValue picks a branch by runtime type and calls itself for
 * nested values, always with an empty prefix, so no comma or brace leaks into a nested value. The
 * shared state is the json buffer. Each entry is appended to it only after the entry's full text
 * has been built.
 */
package io.renbeza.client.meta.dispatch

import android.content.ComponentName
import android.os.PersistableBundle
import io.renbeza.client.ClientUtil
import io.renbeza.client.Output
import io.renbeza.client.OutputType
import io.renbeza.client.OutputTypes
import io.renbeza.client.RenbezaTargetApp
import io.renbeza.client.domain.Amount
import io.renbeza.client.domain.BatchType
import io.renbeza.client.domain.CancellationPolicy
import io.renbeza.client.domain.CardToken
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Currency
import io.renbeza.client.domain.DccPolicy
import io.renbeza.client.domain.LoyaltyPolicy
import io.renbeza.client.domain.PaymentServiceProvider
import io.renbeza.client.domain.RefundPolicy
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.SurchargePolicy
import io.renbeza.client.domain.Tip
import io.renbeza.client.meta.catalog.AcquirerInfo
import io.renbeza.client.meta.catalog.SchemeToken
import io.renbeza.client.meta.codec.ClockSkew
import io.renbeza.client.meta.codec.NamedConstant
import io.renbeza.client.meta.json.JsonStrings
import io.renbeza.client.meta.receipt.Renderer
import java.util.ConcurrentModificationException
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Builds a JSON-formatted [string][String]. */
class JsonOutput(
  type: OutputType<String> = OutputTypes.JSON,
  json: StringBuilder? = null
) : FieldBuilder<String>(OutputTypes.JSON, type) {

  /** The underlying JSON-formatted [string][String]. */
  @JvmField
  val json: StringBuilder = json ?: StringBuilder()

  /**
   * The first entry opens the object with "{" and each later one is separated by ",". Only
   * CharSequence values are quoted. Returns whether anything was written; a null with ifNull false
   * writes nothing and returns false.
   */
  override fun appendEntry(name: String, value: Any?, ifNull: Boolean, alternate: Boolean): Boolean {
    val first = entryCount == 0
    val prefix = if (first) "{" else ","
    val quote = value is CharSequence
    return appendField(name, value, prefix, quote, ifNull, alternate, false)
  }

  /**
   * The copy keeps the output type but starts with a fresh, empty buffer. Text already built here
   * is not carried over.
   */
  override fun copy(): JsonOutput {
    return JsonOutput(outputType)
  }

  /**
   * Builds a JSON array, with the first element unprefixed and the rest comma-prefixed. The index
   * is passed to formatValue. A null element is written as null, because formatValue defaults
   * ifNull to true. An empty iterable gives "[]" when ifNull is true and null otherwise; callers
   * turn that null into an empty result.
   */
  fun appendList(value: Iterable<*>, ifNull: Boolean, alternate: Boolean): CharSequence? {
    val json = StringBuilder("[")
    for ((index, element) in value.withIndex()) {
      val prefix = if (index == 0) "" else ","
      json.append(formatValue(null, element, alternate, index, prefix))
    }
    return when {
      json.length == 1 && !ifNull -> null
      else -> json.append(']')
    }
  }

  /**
   * Returns prefix, then "name": when a name is given, then the value's JSON. For example, name
   * "a", value 5 and prefix "{" give {"a":5. A null value, or an empty collection, map or bundle
   * with ifNull false, returns "" with no prefix, so the caller sees that nothing was written.
   */
  fun formatValue(
    name: String?,
    value: Any?,
    alternate: Boolean = false,
    index: Int? = null,
    prefix: String = ",",
    quote: Boolean = value is CharSequence,
    ifNull: Boolean = true
  ): String {
    val data = when {
      // With ifNull false the method returns early, skipping the prefix and name as well.
      value == null -> if (ifNull) "null" else return ""
      // Strings for which ClientUtil.notAvailable holds are checked before the general
      // CharSequence branch. They are wrapped in plain quotes instead of going through
      // JsonStrings.quote.
      value is String && ClientUtil.notAvailable(value) -> if (ifNull) "\"$value\"" else return ""
      // Branch order matters: the first matching type wins. So Describable and Output values use
      // their own serialization even if they also match a later branch.
      value is Describable -> describe(value, alternate, index).result()
      // A nested builder is serialized through whatever branch matches its result() value.
      value is FieldBuilder<*> -> formatValue(null, value.result(), alternate, index, "")
      value is Output -> value.toOutput(type(), alternate, index)
      // A Throwable is written as its toString text with quoting forced on, and the caller's
      // ifNull passed along.
      value is Throwable -> formatValue(null, value.toString(), alternate, index, "", true, ifNull)
      value is Country -> {
        var country = "{" +
            "\"alpha2\":\"${value.alpha2}\"," +
            "\"alpha3\":\"${value.alpha3}\"," +
            "\"numeric\":${value.numeric}," +
            "\"language\":${formatValue(null, value.language, prefix = "")}"
        // The display key is added only when displayCountry returns a non-null text. The same
        // pattern is used for currency, date, time zone and amount.
        country += displayCountry(value)?.let { ",\"display\":${JsonStrings.quote(it)}" } ?: ""
        country += "}"
        country
      }
      value is Currency -> {
        var currency = "{" +
            "\"code\":\"${value.currencyCode}\"," +
            "\"numeric\":${value.numericCode}," +
            "\"fractionDigits\":${value.fractionDigits}," +
            "\"active\":${value.active}"
        currency += displayCurrency(value)?.let { ",\"display\":${JsonStrings.quote(it)}" } ?: ""
        currency += "}"
        currency
      }
      value is Date -> {
        val time = JsonStrings.quote(value.toString())
        // A date appears in three forms: epoch milliseconds, ClockSkew.utc formatting, and
        // Date.toString quoted as timeLocal.
        var date = "{\"time\":${value.time},\"timeUtc\":\"${ClockSkew.utc.format(value)}\",\"timeLocal\":${time}"
        date += displayDate(value)?.let { ",\"display\":${JsonStrings.quote(it)}" } ?: ""
        date += "}"
        date
      }
      value is TimeZone -> {
        var zone = "{" +
            "\"id\":\"${value.id}\"," +
            "\"observesDaylightTime\":${value.observesDaylightTime()}"
        zone += displayTimeZone(value)?.let { ",\"display\":${JsonStrings.quote(it)}" } ?: ""
        zone += "}"
        zone
      }
      value is Amount -> {
        var amount = "{" +
            "\"value\":${value.minor}," +
            "\"currency\":${formatValue(null, value.currency, prefix = "")}"
        // Unlike the other display values, the amount's display text is placed between quotes
        // directly rather than through JsonStrings.quote.
        amount += displayAmount(value)?.let { ",\"display\":\"$it\"" } ?: ""
        amount += "}"
        amount
      }
      value is Tip -> {
        var tip = "{\"amount\":${formatValue(null, value.amount, prefix = "")}"
        tip += value.employeeReference?.let { ",\"employeeReference\":${JsonStrings.quote(it)}" } ?: ""
        tip += "}"
        tip
      }
      value is AcquirerInfo -> {
        var acquirer = "{"
        // The id key, with its trailing comma, is written only when available. processor always
        // follows, so the object is never empty.
        acquirer += ClientUtil.ifAvailable(value.id) { "\"id\":\"${it}\"," } ?: ""
        acquirer += "\"processor\":\"${value.processor}\""
        // name is omitted when it only repeats the processor's name.
        if (ClientUtil.available(value.name) && value.name != value.processor.name)
          acquirer += ",\"name\":\"${value.name}\""
        if (ClientUtil.available(value.acquirerTerminalId))
          acquirer += ",\"acquirerTerminalId\":\"${value.acquirerTerminalId}\""
        if (ClientUtil.available(value.acquirerStoreId))
          acquirer += ",\"acquirerStoreId\":\"${value.acquirerStoreId}\""
        acquirer += "}"
        acquirer
      }
      value is DccPolicy -> {
        // The policy branches share one shape: derived as a boolean literal, then the primary
        // field written as a quoted toString or null. processor is added only in alternate mode
        // and only when it is set.
        val derived = if (value.derived) "true" else "false"
        var policy = "{\"derived\":$derived,\"supported\":"
        policy += if (value.supported != null) "\"${value.supported}\"" else "null"
        policy += if (alternate && value.processor != null) ",\"processor\":\"${value.processor}\"" else ""
        policy += "}"
        policy
      }
      value is SurchargePolicy -> {
        val derived = if (value.derived) "true" else "false"
        var policy = "{\"derived\":$derived,\"supported\":"
        policy += if (value.supported != null) "\"${value.supported}\"" else "null"
        policy += value.cardHolderConfirmation?.let { ",\"cardHolderConfirmation\":${formatValue(null, it, prefix = "")}" } ?: ""
        policy += if (alternate && value.processor != null) ",\"processor\":\"${value.processor}\"" else ""
        policy += "}"
        policy
      }
      value is LoyaltyPolicy -> {
        val derived = if (value.derived) "true" else "false"
        var policy = "{\"derived\":$derived,\"supported\":"
        policy += if (value.supported != null) "\"${value.supported}\"" else "null"
        policy += if (alternate && value.processor != null) ",\"processor\":\"${value.processor}\"" else ""
        policy += "}"
        policy
      }
      value is RefundPolicy -> {
        val derived = if (value.derived) "true" else "false"
        var policy = "{\"derived\":$derived,\"linked\":"
        policy += if (value.linked != null) "\"${value.linked}\"" else "null"
        policy += if (alternate && value.processor != null) ",\"processor\":\"${value.processor}\"" else ""
        policy += "}"
        policy
      }
      value is CancellationPolicy -> {
        val derived = if (value.derived) "true" else "false"
        var policy = "{\"derived\":$derived,\"latest\":"
        policy += if (value.latest != null) "\"${value.latest}\"" else "null"
        // The deadline is handled by the CancellationPolicy.Deadline branch below, giving
        // {"hour":h,"minute":m}. The interval is written as a whole number through toLong.
        value.deadline?.let { policy += ",\"deadline\":${formatValue(null, it, prefix = "")}" }
        value.interval?.let { policy += ",\"interval\":${it.toLong()}" }
        policy += if (alternate && value.processor != null) ",\"processor\":\"${value.processor}\"" else ""
        policy += "}"
        policy
      }
      value is CancellationPolicy.Deadline -> {
        "{\"hour\":${value.hour},\"minute\":${value.minute}}"
      }
      value is BatchType -> {
        "\"$value\""
      }
      // name is written only when available; both forms close the object.
      value is PaymentServiceProvider -> {
        "{\"id\":\"${value.id}\"" +
        if (!ClientUtil.notAvailable(value.name)) ",\"name\":\"${value.name}\"}" else "}"
      }
      value is SchemeToken -> {
        "{\"token\":\"${value.token}\",\"scheme\":${formatValue(null, value.scheme, prefix = "")}}"
      }
      value is Chunker.ChunkState -> {
        "{\"chunk\":${value.chunk},\"start\":${value.start},\"end\":${value.end},\"last\":${value.last},\"capped\":${value.capped}}"
      }
      value is ExecStat.EntryInfo -> {
        var info = "{\"id\":${value.id},\"name\":${formatValue(null, value.name, prefix = "")}"
        if (value.unexpected) info += ",\"unexpected\":true"
        if (value.main) info += ",\"main\":true"
        info += "}"
        info
      }
      value is Scheme -> {
        // The id is written unquoted; name is added only when available.
        var scheme = "{\"id\":${value.id}" + if (!ClientUtil.notAvailable(value.name)) ",\"name\":\"${value.name}\"" else ""
        scheme += "}"
        scheme
      }
      // The server, device and estimated times are each wrapped in a Date, so each goes through
      // the Date branch and gets its three time forms.
      value is ClockSkew -> {
        "{" +
            "\"server\":${formatValue(null, Date(value.serverTime()), prefix = "")}," +
            "\"device\":${formatValue(null, Date(value.deviceTime()), prefix = "")}," +
            "\"estimated\":${formatValue(null, Date(value.estimatedTime()), prefix = "")}," +
            "\"timeZone\":${formatValue(null, value.timeZone(), prefix = "")}," +
            "\"skew\":${value.skew()}" +
        "}"
      }
      value is RenbezaTargetApp -> {
        var target = "{\"packageName\":\"${value.packageName}\"" +
            ",\"target\":\"${value.target}\"" +
            ",\"app\":\"${value.app}\""
        // name and variant are written together, and only when the variant is available.
        target += if (!ClientUtil.notAvailable(value.variant)) {
          ",\"name\":\"${value.name}\"" +
              ",\"variant\":\"${value.variant}\"" +
              "}"
        } else {
          "}"
        }
        target
      }
      value is Locale -> {
        "{\"country\":\"${value.country}\",\"language\":\"${value.language}\"}"
      }
      value is Renderer.NameValue -> {
        val name = value.name()
        val data = value.value()
        // Missing parts are left out rather than written as null. When both parts are missing, the
        // result is the literal null.
        if (name == null) {
          if (data == null) "null" else "{\"value\":${JsonStrings.quote(data)}}"
        } else {
          if (data == null) "{\"name\":${JsonStrings.quote(name)}}" else "{\"name\":${JsonStrings.quote(name)},\"value\":${JsonStrings.quote(data)}}"
        }
      }
      value is CardToken -> {
        "{\"token\":\"${value.token}\",\"provider\":${formatValue(null, value.provider, prefix = "")}}"
      }
      // Same rule as NameValue: null members are dropped, and a pair of two nulls becomes the
      // literal null. For example, Pair("k", 3) gives {"name":"k","value":3}.
      value is Pair<*, *> -> {
        val nameJson = if (value.first == null) null else "\"name\":" + formatValue(null, value.first, prefix = "")
        val valueJson = if (value.second == null) null else "\"value\":" + formatValue(null, value.second, prefix = "")
        when {
          value.first == null -> {
            if (value.second == null) "null" else "{$valueJson}"
          }
          value.second == null -> {
            "{$nameJson}"
          }
          else -> {
            "{$nameJson,$valueJson}"
          }
        }
      }
      value is ComponentName -> {
        "{\"packageName\":\"" + value.packageName + "\"," +
            "\"className\":\"" + value.className + "\"}"
      }
      // NamedConstant is checked before Enum, so a value that is both is written by its name
      // through this branch.
      value is NamedConstant -> {
        "\"${value.name}\""
      }
      value is Enum<*> -> {
        "\"${value.name}\""
      }
      value is Class<*> -> "\"${value.name}\""
      // Each array type is turned into a list and sent through appendList. With ifNull false, an
      // empty array makes the whole call return "".
      value is Collection<*> -> appendList(value, ifNull, alternate) ?: return ""
      value is Array<*> -> appendList(value.asList(), ifNull, alternate) ?: return ""
      value is IntArray -> appendList(value.asList(), ifNull, alternate) ?: return ""
      value is LongArray -> appendList(value.asList(), ifNull, alternate) ?: return ""
      value is ByteArray -> appendList(value.asList(), ifNull, alternate) ?: return ""
      value is ShortArray -> appendList(value.asList(), ifNull, alternate) ?: return ""
      value is DoubleArray -> appendList(value.asList(), ifNull, alternate) ?: return ""
      value is CharArray -> appendList(value.asList(), ifNull, alternate) ?: return ""
      value is BooleanArray -> appendList(value.asList(), ifNull, alternate) ?: return ""
      value is PersistableBundle -> {
        val json = StringBuilder()
        // The first key gets "{" as its prefix, which opens the object. A non-empty buffer
        // therefore only needs a closing brace.
        for ((index, elementName) in value.keySet().withIndex()) {
          val data = value[elementName]
          json.append(formatValue(elementName, data, alternate, index, if (index == 0) "{" else ","))
        }
        // If the bundle is empty, or every value was dropped, nothing was opened, so the result is
        // "{}" or nothing at all, depending on ifNull.
        if (json.isNotEmpty()) {
          json.append('}')
          json
        } else {
          if (ifNull) "{}" else return ""
        }
      }
      value is Map<*, *> -> {
        val json = StringBuilder()
        for ((index, element) in value.entries.withIndex()) {
          // Keys are turned into text with toString, so a null key becomes the name "null".
          json.append(formatValue(element.key.toString(), element.value, alternate, index, if (index == 0) "{" else ","))
        }
        if (json.isNotEmpty()) {
          json.append('}')
          json
        } else {
          if (ifNull) "{}" else return ""
        }
      }
      // Only here do general strings get escaped. Every other remaining value is written through
      // toString, quoted only when the caller asks.
      value is CharSequence -> JsonStrings.quote(value)
      else -> if (quote) "\"$value\"" else "$value"
    }
    return run {
      val json = StringBuilder(64)
      if (name == null)
        json.append(prefix)
      else
        json.append(prefix).append('"').append(name).append('"').append(':')
      json.append(data)
      json.toString()
    }
  }

  fun appendField(
    name: String?,
    data: Any?,
    prefix: String,
    quote: Boolean,
    ifNull: Boolean,
    alternate: Boolean,
    attempted: Boolean
  ): Boolean {
    // The length before the append is what the return value is compared against.
    val first = json.length
    try {
      // formatValue builds the whole text before anything is appended. A failure while reading the
      // value therefore leaves the buffer unchanged, which makes a retry possible.
      json.append(formatValue(name, data, alternate, prefix = prefix, quote = quote, ifNull = ifNull))
    } catch (ex: ConcurrentModificationException) {
      // A ConcurrentModificationException while reading the value is retried once. A second one is
      // rethrown to the caller.
      if (attempted)
        throw ex
      else
        appendField(name, data, prefix, quote, ifNull, alternate, true)
    }
    // True only if the buffer grew; a dropped null leaves the length unchanged.
    return first != json.length
  }

  /**
   * With no entries the buffer is empty, so finish writes "{}". Otherwise it closes the object the
   * first entry opened. Each call appends another brace, so finish is meant to be called once.
   */
  override fun finish(): String {
    if (json.length == 0)
      json.append('{')
    return json.append('}').toString()
  }

  /**
   * Shows the raw buffer, which stays unclosed until finish is called.
   */
  override fun toString(): String {
    return "${type()}=$json"
  }
}
