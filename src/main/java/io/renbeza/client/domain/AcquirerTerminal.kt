package io.renbeza.client.domain

import io.renbeza.client.ClientCompatibility

/**
 * The terminal as one acquirer knows it: its ids at the acquirer, its AIDs and the policies that
 * the acquirer's processor applies.
 *
 * @property processor the processor of the acquirer
 * @property terminalId the terminal ID
 * @property acquirerTerminalId the terminal ID the acquirer gave, if any
 * @property acquirerStoreId the store ID the acquirer gave, if any
 * @property supportedApplicationIds the AIDs the acquirer supports, keyed by AID
 * @property configuredApplicationIds the AIDs configured for the acquirer, keyed by AID
 * @property cancellationPolicy the cancellation policy, if known
 * @property loyaltyPolicy the loyalty policy, if known
 * @property refundPolicy the refund policy, if known
 * @property surchargePolicy the surcharge policy, if known
 * @property dccPolicy the DCC policy, if known
 * @property configurability how far the acquirer terminal can be configured locally, if known
 * @property supportability how far the acquirer terminal is supported, if known
 */
class AcquirerTerminal(
    val processor: PaymentProcessor,
    val terminalId: TerminalId,
    val acquirerTerminalId: AcquirerTerminalId?,
    val acquirerStoreId: String?,
    val supportedApplicationIds: Map<String, Aid>,
    override val configuredApplicationIds: Map<String, AcquirerAid>,
    val cancellationPolicy: CancellationPolicy?,
    val loyaltyPolicy: LoyaltyPolicy?,
    val refundPolicy: RefundPolicy?,
    val surchargePolicy: SurchargePolicy?,
    val dccPolicy: DccPolicy?,
    val configurability: ClientCompatibility?,
    val supportability: ClientCompatibility?,
) : TerminalPolicy {

    /**
     * Returns the processor and terminal ID, as `processor:terminalId`.
     */
    override fun toString(): String =
        "$processor:$terminalId"
}
