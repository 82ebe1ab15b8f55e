@file:JvmName("TerminalUtil")
@file:JvmMultifileClass

package io.renbeza.client.domain

import io.renbeza.client.ifAvailable

/** Alias for the terminal ID of a [Terminal]. */
typealias TerminalId = String

/** Alias for the acquirer provided terminal ID of an [AcquirerTerminal]. */
typealias AcquirerTerminalId = String

/**
 * Utility to look up the cancellation policy.
 *
 * @return The cancellation policy, or `null` if this `Terminal` is `null`.
 */
fun Terminal?.cancellationPolicy(acquirer: Acquirer?): CancellationPolicy? {
    // A null acquirer passes a null processor to the member lookup. Only a null terminal
    // guarantees a `null` result here.
    return this?.cancellationPolicy(acquirer?.processor)
}

/**
 * Utility to look up the cancellation policy.
 *
 * @return The cancellation policy, or `null` if this `Terminal` is `null`.
 */
fun Terminal?.cancellationPolicy(acquirerAid: AcquirerAid?): CancellationPolicy? {
    // A null `acquirerAid` passes a null processor to the member lookup.
    return this?.cancellationPolicy(acquirerAid?.processor)
}

/**
 * Utility to look up the cancellation policy.
 *
 * @return The cancellation policy, or `null` if this `Terminal` is `null`.
 */
fun Terminal?.cancellationPolicy(acquirerTerminal: AcquirerTerminal?): CancellationPolicy? {
    // A null `acquirerTerminal` passes a null processor to the member lookup.
    return this?.cancellationPolicy(acquirerTerminal?.processor)
}

/** Destructuring support for [Terminal]. */
operator fun Terminal.component1() = configId

/**
 * Component positions are part of the destructuring contract. Reordering them silently changes
 * what existing `val (...) = terminal` declarations bind.
 */
operator fun Terminal.component2() = store

operator fun Terminal.component3() = acquirerTerminals

operator fun Terminal.component4() = supportedApplicationIds

operator fun Terminal.component5() = supportedCurrencies

operator fun Terminal.component6() = partnerId

/** Destructuring support for [AcquirerTerminal]. */
operator fun AcquirerTerminal.component1() = processor

/**
 * Positions here also bind existing destructuring declarations, so they must stay stable.
 */
operator fun AcquirerTerminal.component2() = terminalId

operator fun AcquirerTerminal.component3() = acquirerTerminalId

operator fun AcquirerTerminal.component4() = acquirerStoreId

operator fun AcquirerTerminal.component5() = supportedApplicationIds

operator fun AcquirerTerminal.component6() = cancellationPolicy

operator fun AcquirerTerminal.component7() = loyaltyPolicy

operator fun AcquirerTerminal.component8() = refundPolicy

operator fun AcquirerTerminal.component10() = surchargePolicy

operator fun AcquirerTerminal.component11() = dccPolicy

operator fun AcquirerTerminal.component12() = configurability


/**
 * Utility to find the relevant default [Currency] based on the country of the
 * [Store] this terminal is assigned to.
 *
 * @return The ISO 4217 currency for the terminal based on the store country, or `null`
 * if not available.
 */
fun Terminal?.defaultCurrency(): Currency? {
    // A null terminal or store still calls `get`, passing a null country.
    return get(this?.store?.country)
}

/**
 * Utility to find the relevant [Currency] based on the country of the [Store]
 * this terminal is assigned to. If a default currency is not available, the given
 * alternative is returned if valid.
 *
 * @param code The alternate currency code.
 * @return The ISO 4217 currency for the terminal based on the store country (if available),
 * otherwise with the alternate currency code, or `null` if none are available.
 * @see [defaultCurrency]
 */
fun Terminal?.defaultCurrency(code: Any?): Currency? {
    // The store-based currency always takes precedence, and `code` is consulted only when it is
    // `null`. The alternate is not checked against the terminal's supported currencies.
    return defaultCurrency() ?: of(code)
}

/**
 * Utility to find the supported currency by ISO 4217 code.
 *
 * @param code The ISO 4217 currency code or a `Currency` instance.
 * @return The supported currency, or `null` if not supported.
 */
fun Terminal?.supportedCurrency(code: Any?): Currency? {
    // A `Currency` argument is used as is, and anything else is resolved through `get`. The result
    // is kept only if it is among the terminal's supported currency values. A null terminal, null
    // supported currencies or an unresolvable code all give `null`.
    return this?.supportedCurrencies?.values?.let { currencies ->
        ((code as? Currency) ?: get(code))?.takeIf { it in currencies }
    }
}


/**
 * Looks for the loyalty policy configured for a specified acquirer.
 *
 * @param acquirer The acquirer to get the policy for
 * @return The policy.
 */
fun Terminal?.loyaltyPolicy(acquirer: Acquirer?): LoyaltyPolicy? {
    // As with the cancellation policy, only the processor is used to find the policy.
    return this?.loyaltyPolicy(acquirer?.processor)
}

/**
 * Looks for the loyalty policy configured for a specified acquirer AID.
 *
 * @param acquirerAid The acquirerAid to get the policy for
 * @return The policy.
 */
fun Terminal?.loyaltyPolicy(acquirerAid: AcquirerAid?): LoyaltyPolicy? {
    return this?.loyaltyPolicy(acquirerAid?.processor)
}

/**
 * Looks for the loyalty policy configured for a specified acquirer terminal.
 *
 * @param acquirerTerminal The acquirer terminal to get the policy for
 * @return The policy.
 */
fun Terminal?.loyaltyPolicy(acquirerTerminal: AcquirerTerminal?): LoyaltyPolicy? {
    return this?.loyaltyPolicy(acquirerTerminal?.processor)
}

/**
 * Looks for the refund policy configured for a specified acquirer.
 *
 * @param acquirer The acquirer to get the policy for
 * @return The policy.
 */
fun Terminal?.refundPolicy(acquirer: Acquirer?): RefundPolicy? {
    return this?.refundPolicy(acquirer?.processor)
}

/**
 * Looks for the refund policy configured for a specified acquirer AID.
 *
 * @param acquirerAid The acquirer to get the policy for
 * @return The policy.
 */
fun Terminal?.refundPolicy(acquirerAid: AcquirerAid?): RefundPolicy? {
    return this?.refundPolicy(acquirerAid?.processor)
}

/**
 * Looks for the refund policy configured for a specified acquirer terminal.
 *
 * @param acquirerTerminal The acquirer terminal to get the policy for
 * @return The policy.
 */
fun Terminal?.refundPolicy(acquirerTerminal: AcquirerTerminal?): RefundPolicy? {
    return this?.refundPolicy(acquirerTerminal?.processor)
}

/**
 * Looks for the surcharge policy configured for a specified acquirer.
 *
 * @param acquirer The acquirer to get the policy for
 * @return The policy.
 */
fun Terminal?.surchargePolicy(acquirer: Acquirer?): SurchargePolicy? {
    return this?.surchargePolicy(acquirer?.processor)
}

/**
 * Looks for the surcharge policy configured for a specified acquirer AID.
 *
 * @param acquirerAid The acquirer provided to get the policy for
 * @return The policy.
 */
fun Terminal?.surchargePolicy(acquirerAid: AcquirerAid?): SurchargePolicy? {
    return this?.surchargePolicy(acquirerAid?.processor)
}

/**
 * Looks for the surcharge policy configured for a specified acquirer terminal.
 *
 * @param acquirerTerminal The acquirer terminal to get the policy for
 * @return The policy.
 */
fun Terminal?.surchargePolicy(acquirerTerminal: AcquirerTerminal?): SurchargePolicy? {
    return this?.surchargePolicy(acquirerTerminal?.processor)
}

/**
 * Looks for the dcc policy configured for a specified acquirer.
 *
 * @param acquirer The acquirer to get the policy for
 * @return The policy.
 */
fun Terminal?.dccPolicy(acquirer: Acquirer?): DccPolicy? {
    return this?.dccPolicy(acquirer?.processor)
}

/**
 * Looks for the dcc policy configured for a specified acquirer AID.
 *
 * @param acquirerAid The acquirer provided to get the policy for
 * @return The policy.
 */
fun Terminal?.dccPolicy(acquirerAid: AcquirerAid?): DccPolicy? {
    return this?.dccPolicy(acquirerAid?.processor)
}

/**
 * Looks for the dcc policy configured for a specified acquirer terminal.
 *
 * @param acquirerTerminal The acquirer terminal to get the policy for
 * @return The policy.
 */
fun Terminal?.dccPolicy(acquirerTerminal: AcquirerTerminal?): DccPolicy? {
    return this?.dccPolicy(acquirerTerminal?.processor)
}

/**
 * Looks for the supported application identifiers configured for a specified acquirer.
 *
 * @param acquirer The acquirer to get the supported application identifiers for
 * @return The supported application identifiers.
 */
fun Terminal?.supportedApplicationIds(acquirer: Acquirer?): Map<String, Aid> {
    // Never returns `null`: a null terminal or a null member result becomes an empty map, so
    // callers can iterate without checks.
    return this?.supportedApplicationIds(acquirer?.processor) ?: mapOf()
}

/**
 * Looks for the supported application identifiers configured for a specified acquirer
 * terminal.
 *
 * @param acquirerTerminal The acquirer terminal to get the supported application identifiers
 * for
 * @return The AIDs supported for the provided acquirer terminal.
 */
fun Terminal?.supportedApplicationIds(acquirerTerminal: AcquirerTerminal?): Map<String, Aid> {
    // Same empty-map fallback as the acquirer overload.
    return this?.supportedApplicationIds(acquirerTerminal?.processor) ?: mapOf()
}

/**
 * Looks for the configured application identifiers configured for a specified acquirer.
 *
 * @param acquirer The acquirer to get the configured application identifiers for
 * @return The configured AIDs matching the provided acquirer.
 */
fun Terminal?.configuredApplicationIds(acquirer: Acquirer?): Map<String, AcquirerAid> {
    // Never returns `null`: a null terminal or a null member result gives an empty map.
    return this?.configuredApplicationIds(acquirer?.processor) ?: mapOf()
}

/**
 * Looks for the configured application identifiers configured for a specified acquirer AID.
 *
 * @param acquirerAid The acquirer to get the configured application identifiers for
 * @return The configured AIDs matching the provided acquirer.
 */
fun Terminal?.configuredApplicationIds(acquirerAid: AcquirerAid?): Map<String, AcquirerAid> {
    // Lookup uses only the processor of `acquirerAid`, not its AID.
    return this?.configuredApplicationIds(acquirerAid?.processor) ?: mapOf()
}

/**
 * Looks for the configured application identifiers configured for a specified provided acquirer
 * terminal.
 *
 * @param acquirerTerminal The acquirer provided to get the configured AIDs for
 * @return The configured AIDs matching the provided acquirer terminal.
 */
fun Terminal?.configuredApplicationIds(acquirerTerminal: AcquirerTerminal?): Map<String, AcquirerAid> {
    // Same empty-map fallback as the other overloads.
    return this?.configuredApplicationIds(acquirerTerminal?.processor) ?: mapOf()
}

/**
 * Inspects the (alphanumeric) terminal ID to guesstimate the payment processor.
 *
 * @return The payment processor, or `null` if not available.
 */
@Deprecated("As of 1.6.1, a PaymentProcessor cannot be reliably deduced from a terminal id")
fun String?.processor(): PaymentProcessors? {
    // Matching is a case-insensitive prefix test, and the first processor in `values()` order
    // whose prefix matches wins. Comparing with `== true` makes a null result from `ifAvailable`
    // count as no match, so processors without a usable prefix are skipped.
    return this?.let { id ->
        PaymentProcessors.values().find { processor ->
            ifAvailable(processor.terminalPrefix) { prefix -> id.startsWith(prefix, true) } == true
        }
    }
}

/** Gets the configured payment processors. */
fun Terminal?.processors(): List<PaymentProcessor> {
    // Order follows `acquirerTerminals`, and a processor shared by several acquirer terminals
    // appears once per terminal. A null terminal or null list gives an empty list.
    return this?.acquirerTerminals?.map { it.processor } ?: listOf()
}

/** Gets the configured [AcquirerAid] for the given AID. */
operator fun TerminalPolicy?.get(aid: String): AcquirerAid? {
    // Enables `policy[aid]` indexing. A null policy yields `null` without calling
    // `configuredOrNull`.
    return this?.configuredOrNull(aid)
}

/** Returns the currency for [code] from the current catalog, or `null` for a null or unknown code. */
private fun get(code: Any?): Currency? =
    code?.let { Currencies.get(it) }

/** Returns the currency for the alternate [code], or `null` for a null or unknown code. */
private fun of(code: Any?): Currency? =
    get(code)
