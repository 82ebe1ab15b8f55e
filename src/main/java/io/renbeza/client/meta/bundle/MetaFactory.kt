/*
 * Turns raw names into typed constants: the catalog entry when one matches, otherwise a MetaValue
 * instance built once per key and cached. Both methods hold the same lock over a plain HashMap, so
 * one key always yields one instance, which matters because MetaValue compares by identity.
 */
package io.renbeza.client.meta.bundle

import io.renbeza.client.Failure
import io.renbeza.client.Privilege
import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.domain.Currency
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.TransactionCvm
import io.renbeza.client.domain.TransactionState
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.transaction.TippingVariant

import java.util.HashMap
import java.util.Locale

internal object MetaFactory {

    // Unknown constants and currencies created so far, keyed by type name and value.
    val cache: MutableMap<String, MetaValue> by lazy { HashMap<String, MetaValue>() }

    fun currency(currencyCode: String?, numericCode: Int, fractionDigits: Int, active: Boolean): Currency? {
        // The code is trimmed, must be exactly three characters and is upper-cased in Locale.US. "
        // usd" gives USD, while "USDX" or null makes the method return null.
        val code = currencyCode?.trim()?.takeIf { it.length == 3 }?.toUpperCase(Locale.US)

        if(code != null) {
            synchronized(this) {
                // A catalog entry is reused only when all three attributes match; any difference
                // falls through to a cached CurrencyValue.
                val known = CurrencyValue.catalog[code]?.takeIf { it.numericCode == numericCode && it.fractionDigits == fractionDigits && it.active == active }
                if(null != known) return known
                // All four values form the key, e.g. usd, 840, 2, false ends in [USD|840|2|false],
                // so each combination gets its own instance.
                val key = Currency::class.java.name + "[$code|$numericCode|$fractionDigits|$active]"
                return cache[key] as? Currency ?: CurrencyValue(code, numericCode, fractionDigits, active).also { cache[key] = it }
            }
        }

        return null
    }

    fun <T> meta(type: Class<T>, namer: Any?): T {
        var value: Any? = null

        synchronized(this) {
            // Null becomes UNKNOWN and hyphens become underscores, so " card-present " is looked
            // up as card_present. Case is kept, so lookups are case-sensitive.
            val name = (namer?.toString()?.trim() ?: "UNKNOWN").replace('-', '_')
            val key = "${type.name}[$name]"
            value = cache[key]

            if(null == value) {
                if(type == TransactionType::class.java) value = TransactionTypeValue.catalog[name] ?: TransactionTypeValue(name)
                else if(type == TransactionState::class.java) value = TransactionStateValue.catalog[name] ?: TransactionStateValue(name)
                else if(type == TransactionCvm::class.java) value = TransactionCvmValue.catalog[name] ?: TransactionCvmValue(name)
                else if(type == TippingVariant::class.java) value = TippingVariantValue.catalog[name] ?: TippingVariantValue(name)
                else if(type == Privilege::class.java) value = PrivilegeValue.catalog[name] ?: PrivilegeValue(name)
                else if(type == PaymentProcessor::class.java) value = PaymentProcessorValue.catalog[name] ?: PaymentProcessorValue(name)
                else if(type == RenbezaKeyType::class.java) value = KeyTypeValue.catalog[name] ?: KeyTypeValue(name)
                else Failure(code = 310, detailCode = 105, message = "!constant: $key").raiseFailureException()

                // Catalog entries are stored only if they are MetaValue instances; the others are
                // looked up in the catalog again on each call.
                if(value is MetaValue) cache[key] = value as MetaValue
            }
        }

        @Suppress("UNCHECKED_CAST")
        return value as T
    }

}
