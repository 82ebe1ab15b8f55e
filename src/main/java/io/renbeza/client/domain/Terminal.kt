/*
 * Holds a terminal's settings and one AcquirerTerminal per configured acquirer, and answers policy
 * and AID questions per processor. Each by-processor lookup returns the terminal's own value for a
 * null processor. For any other processor it goes through acquirerTerminal, which scans
 * acquirerTerminals in order. The terminal's own policies are never null, so only the processor
 * path can return null. Iterating a Terminal walks the same list, so for-loops and lookups see the
 * acquirer terminals in one order. configuredOrNull, inherited from TerminalPolicy, reads the
 * terminal-wide configured map, not one processor's.
 */
package io.renbeza.client.domain

import io.renbeza.client.ClientCompatibility
import java.util.Date

/**
 * A terminal with its store, what it supports, its policies and its acquirer terminals; it
 * iterates over its acquirer terminals.
 *
 * The lookups by processor answer from the first acquirer terminal of that processor (null if
 * there is none), and from the terminal itself for a null processor.
 *
 * @property configId the configuration ID
 * @property partnerId the partner's ID of the terminal, if any
 * @property created when the terminal was created, if known
 * @property changed when the terminal was last changed, if known
 * @property ready true if the terminal is ready for transactions
 * @property store the store the terminal is assigned to, if any
 * @property supportedCurrencies the currencies the terminal supports, keyed by alpha code
 * @property supportedApplicationIds the AIDs the terminal supports, keyed by AID
 * @property configuredApplicationIds the AIDs configured on the terminal, keyed by AID
 * @property cancellationPolicy the cancellation policy of the terminal
 * @property loyaltyPolicy the loyalty policy of the terminal
 * @property refundPolicy the refund policy of the terminal
 * @property surchargePolicy the surcharge policy of the terminal
 * @property dccPolicy the DCC policy of the terminal
 * @property configurability how far the terminal can be configured locally, if known
 * @property supportability how far the terminal is supported, if known
 * @property derived true if the terminal settings were derived rather than configured
 * @property acquirerTerminals the acquirer terminals, one for each configured acquirer
 */
class Terminal(
    val configId: String,
    val partnerId: String?,
    val created: Date?,
    val changed: Date?,
    val ready: Boolean,
    val store: Store?,
    val supportedCurrencies: Map<String, Currency>,
    val supportedApplicationIds: Map<String, Aid>,
    override val configuredApplicationIds: Map<String, AcquirerAid>,
    val cancellationPolicy: CancellationPolicy,
    val loyaltyPolicy: LoyaltyPolicy,
    val refundPolicy: RefundPolicy,
    val surchargePolicy: SurchargePolicy,
    val dccPolicy: DccPolicy,
    val configurability: ClientCompatibility?,
    val supportability: ClientCompatibility?,
    val derived: Boolean,
    val acquirerTerminals: List<AcquirerTerminal>,
) : TerminalPolicy, Iterable<AcquirerTerminal> {

    /**
     * Returns the list's own iterator, so iteration follows the order acquirerTerminals was built
     * in, and a terminal without acquirers iterates nothing.
     */
    override fun iterator(): Iterator<AcquirerTerminal> =
        acquirerTerminals.iterator()

    /** Returns the cancellation policy for the [processor], if any. */
    fun cancellationPolicy(processor: PaymentProcessor?): CancellationPolicy? =
        if (processor == null) cancellationPolicy else acquirerTerminal(processor)?.cancellationPolicy

    /** Returns the loyalty policy for the [processor], if any. */
    fun loyaltyPolicy(processor: PaymentProcessor?): LoyaltyPolicy? =
        if (processor == null) loyaltyPolicy else acquirerTerminal(processor)?.loyaltyPolicy

    /** Returns the refund policy for the [processor], if any. */
    fun refundPolicy(processor: PaymentProcessor?): RefundPolicy? =
        if (processor == null) refundPolicy else acquirerTerminal(processor)?.refundPolicy

    /** Returns the surcharge policy for the [processor], if any. */
    fun surchargePolicy(processor: PaymentProcessor?): SurchargePolicy? =
        if (processor == null) surchargePolicy else acquirerTerminal(processor)?.surchargePolicy

    /** Returns the DCC policy for the [processor], if any. */
    fun dccPolicy(processor: PaymentProcessor?): DccPolicy? =
        if (processor == null) dccPolicy else acquirerTerminal(processor)?.dccPolicy

    /** Returns the AIDs supported for the [processor], if any. */
    fun supportedApplicationIds(processor: PaymentProcessor?): Map<String, Aid>? =
        if (processor == null) supportedApplicationIds else acquirerTerminal(processor)?.supportedApplicationIds

    /** Returns the AIDs configured for the [processor], if any. */
    fun configuredApplicationIds(processor: PaymentProcessor?): Map<String, AcquirerAid>? =
        if (processor == null) configuredApplicationIds else acquirerTerminal(processor)?.configuredApplicationIds

    /**
     * Matches with == in list order, so when two acquirer terminals share a processor, lookups
     * only ever see the first. A processor with no acquirer terminal gives null, and the public
     * lookups then return null rather than the terminal's own value. For example, with acquirers
     * for P1 and P2, refundPolicy(P2) is the second one's policy and refundPolicy(P3) is null.
     */
    private fun acquirerTerminal(processor: PaymentProcessor): AcquirerTerminal? =
        acquirerTerminals.firstOrNull { it.processor == processor }

    /**
     * Returns the configuration ID.
     */
    override fun toString(): String =
        configId
}
