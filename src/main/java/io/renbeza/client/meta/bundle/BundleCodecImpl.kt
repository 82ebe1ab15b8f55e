/*
 * Turns the PersistableBundles the payment app sends into domain objects: schemes, currencies,
 * merchant regions, settings, and a terminal with its acquirer terminals. parseAcquirer collects
 * the terminal's AIDs first, parses each acquirer terminal against them, fills in missing terminal
 * policies from the first acquirer terminal, and then merges the configured AIDs. In the catching
 * methods, the log argument of each call decides the mode: null rethrows the failure, while a
 * logger records it and gives null or skips the entry. The class's own log property is not read
 * here, because the parameter shadows it.
 */
package io.renbeza.client.meta.bundle

import android.os.PersistableBundle
import android.util.Log
import io.renbeza.client.ClientCompatibility
import io.renbeza.client.domain.AcquirerAid
import io.renbeza.client.domain.AcquirerTerminal
import io.renbeza.client.domain.Aid
import io.renbeza.client.domain.CancellationPolicy
import io.renbeza.client.domain.Country
import io.renbeza.client.domain.Currency
import io.renbeza.client.domain.DccPolicy
import io.renbeza.client.domain.LoyaltyPolicy
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.RefundPolicy
import io.renbeza.client.domain.Scheme
import io.renbeza.client.domain.SurchargePolicy
import io.renbeza.client.domain.Terminal
import io.renbeza.client.meta.catalog.DccPolicyImpl
import io.renbeza.client.meta.catalog.LoyaltyPolicyImpl
import io.renbeza.client.meta.catalog.MerchantRegion
import io.renbeza.client.meta.dispatch.Capabilities
import io.renbeza.client.meta.dispatch.ClientContext
import io.renbeza.client.meta.logging.Logger
import io.renbeza.client.meta.protocol.ClientMode
import io.renbeza.client.meta.protocol.Key
import io.renbeza.client.meta.protocol.ProtocolException
import io.renbeza.client.meta.protocol.ProtocolVersion
import io.renbeza.client.meta.protocol.get
import io.renbeza.client.meta.request.keys.HeaderKeys.AcquirerKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.CapabilityKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.CurrencyKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.PolicyKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.RegionKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.SchemeKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.SettingsKeys
import io.renbeza.client.meta.request.keys.HeaderKeys.TerminalKeys
import java.util.Date
import java.util.Locale

/**
 * The [BundleParser] of a [client]. With a [log], entries that cannot be parsed are skipped and
 * logged; without one, parsing is strict.
 */
internal class BundleCodec(
    override val log: Logger?,
    override val client: ClientContext,
) : BundleParser {

    /**
     * Reads the id with the protocol version and the name without. There is no try block, so a
     * failed read reaches the caller even when a log is given.
     */
    override fun parseScheme(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger?): Scheme? {
        if (data == null) return null
        return Scheme(data[SchemeKeys.id, protocol], data[SchemeKeys.name])
    }

    override fun parseCurrency(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger?): Currency? {
        if (data == null) return null
        // Passes the four raw fields to currency, which builds the result. As with parseScheme,
        // failures are not caught here.
        return currency(data[CurrencyKeys.code, protocol], data[CurrencyKeys.numeric, protocol],
                data[CurrencyKeys.fractionDigits, protocol], data[CurrencyKeys.active, protocol])
    }

    override fun parseMerchantRegion(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger?): MerchantRegion? {
        if (data == null) return null
        return try {
            // Country.get returns null for an unknown code, so a bad country code still gives a
            // region, with a null country. Only exceptions cause the region to be skipped.
            MerchantRegion(Country.get(data[RegionKeys.country]), data[RegionKeys.id], data[RegionKeys.name])
        } catch (t: Throwable) {
            // Without a log the original throwable is rethrown unchanged.
            if (log == null) throw t
            log.log(Log.ERROR, t, "Skipped region %s: %s", arrayOf(data, t))
            null
        }
    }

    override fun parseSettings(data: PersistableBundle?, protocol: ProtocolVersion, log: Logger?): Capabilities.Settings? {
        if (data == null) return null
        return try {
            // A missing flag counts as false. An unknown compatibility name makes compatibilityOf
            // throw, which the catch below handles.
            Capabilities.Settings(
                    data[SettingsKeys.partnerId],
                    data[SettingsKeys.authenticated] ?: false,
                    data[SettingsKeys.configured] ?: false,
                    data[SettingsKeys.quarantined] ?: false,
                    data[SettingsKeys.locked] ?: false,
                    compatibilityOf(data, SettingsKeys.compatibility))
        } catch (t: Throwable) {
            if (log == null) throw t
            log.log(Log.ERROR, t, "Skipped settings %s: %s", arrayOf(data, t))
            null
        }
    }

    /**
     * The terminal's own policies, where it sent them; a missing one is derived from the first
     * acquirer terminal's, and then the terminal counts as derived and bit 0x100 is set. A terminal
     * that cannot be read fails the parse without a log, and is logged and left out with one.
     */
    override fun parseAcquirer(data: PersistableBundle, protocol: ProtocolVersion, region: MerchantRegion?,
            currencies: List<Currency>, log: Logger?): Pair<Terminal, Int>? {
        // With no terminal entry the result is null, without logging, whatever the log argument.
        val bundle = data[CapabilityKeys.terminal] ?: return null
        return try {
            // Every AID the terminal supports, by its hex string; acquirer terminals name these.
            val aidNames = bundle[TerminalKeys.aids]
            val aids = LinkedHashMap<String, Aid>()
            // Keys are sorted, so the map iterates in ascending AID order; the value stored under
            // each key gives the AID's name.
            aidNames?.keySet()?.sorted()?.forEach { aid -> aids[aid] = Aid(aid, aidNames.getString(aid)) }

            val acquirerList = bundle[TerminalKeys.acquirers]
            val acquirers = ArrayList<AcquirerTerminal>()
            if (acquirerList != null) {
                // The count comes from an "s" entry when the bundle has one, and otherwise from
                // the bundle's size. Every index below it is tried, and a missing index is passed
                // over.
                val size = acquirerList.get("s", Int::class.java) ?: acquirerList.size()
                for (index in 0 until size) {
                    try {
                        val acquirer = acquirerList[index] ?: continue
                        acquirers.add(parseAcquirerTerminal(acquirer, protocol, aids))
                    } catch (t: Throwable) {
                        // Without a log, one bad acquirer terminal is wrapped with its index and
                        // fails the whole terminal through the outer catch. With a log it is
                        // skipped, and later indexes are still read.
                        if (log == null) throw ProtocolException(protocol, acquirerList, "[$index]", t)
                        log.log(Log.WARN, t, "Skipped acquirer terminal %d of %s: %s", arrayOf(index, acquirerList, t))
                    }
                }
            }

            // This is the first acquirer terminal that parsed, which need not be the one at index
            // 0.
            val first = acquirers.firstOrNull()
            var derived = false
            // The fallback runs only when the terminal has no policy of its own, and it always
            // sets derived. Because let is called without ?., a policy is built even when there is
            // no first acquirer terminal or it lacks the policy. With no acquirers and no
            // cancellation entry, the result is CancellationPolicy(null, null, null, null, true),
            // which prints "unknown".
            val cancellationPolicy = cancellationPolicyOf(bundle, null)
                    ?: first?.cancellationPolicy.let { derived = true; CancellationPolicy(it?.processor, it?.latest, it?.deadline, it?.interval, true) }
            // The same fallback applies here and to the three policies below. A copied policy
            // keeps the acquirer's processor but is rebuilt with derived set to true.
            val dccPolicy = dccPolicyOf(bundle, null)
                    ?: first?.dccPolicy.let { derived = true; DccPolicyImpl(it?.processor, it?.supported, true) }
            val surchargePolicy = surchargePolicyOf(bundle, null)
                    ?: first?.surchargePolicy.let { derived = true; SurchargePolicy(it?.processor, it?.supported, it?.cardHolderConfirmation, true) }
            val loyaltyPolicy = loyaltyPolicyOf(bundle, null)
                    ?: first?.loyaltyPolicy.let { derived = true; LoyaltyPolicyImpl(it?.processor, it?.supported, true) }
            val refundPolicy = refundPolicyOf(bundle, null)
                    ?: first?.refundPolicy.let { derived = true; RefundPolicy(it?.processor, it?.linked, true) }

            val configured = LinkedHashMap<String, AcquirerAid>()
            // Merged in acquirer order, so an AID configured on several acquirer terminals keeps
            // the last one's entry. For example, an AID on P1 and then on P2 maps to the pair with
            // P2.
            acquirers.forEach { configured.putAll(it.configuredApplicationIds) }

            // Dates come from the long values of created and changed, and ready defaults to false.
            // Currencies are keyed by alpha code, with a later duplicate replacing an earlier one.
            val terminal = Terminal(
                    bundle[TerminalKeys.configId, protocol],
                    bundle[TerminalKeys.partnerId],
                    bundle[TerminalKeys.created]?.let { Date(it) },
                    bundle[TerminalKeys.changed]?.let { Date(it) },
                    bundle[TerminalKeys.ready] ?: false,
                    region,
                    currencies.associateByTo(LinkedHashMap()) { it.currencyCode },
                    aids,
                    configured,
                    cancellationPolicy,
                    loyaltyPolicy,
                    refundPolicy,
                    surchargePolicy,
                    dccPolicy,
                    compatibilityOf(bundle, TerminalKeys.configurability),
                    compatibilityOf(bundle, TerminalKeys.supportability),
                    derived,
                    acquirers)
            // The flag is 0x100 when any terminal policy was derived, and 0 when all five were
            // sent.
            terminal to (if (derived) 0x100 else 0)
        } catch (t: Throwable) {
            // Any failure building the terminal is rethrown without a log, or logged as an error
            // and turned into null with one.
            if (log == null) throw t
            log.log(Log.ERROR, t, "Skipped terminal %s: %s", arrayOf(bundle, t))
            null
        }
    }

    /**
     * A null name gives null without calling MetaFactory.
     */
    override fun <T : Any> enumOf(name: String?, type: Class<T>): T? =
        name?.let { MetaFactory.meta(type, it) }

    /**
     * This when has no else branch, so it must cover every ClientCompatibility constant; adding a
     * constant makes this stop compiling until it is mapped.
     */
    override fun toDispatchCompatibility(compatibility: ClientCompatibility?): ClientMode? = when (compatibility) {
        ClientCompatibility.FULL -> ClientMode.FULL
        ClientCompatibility.NONE -> ClientMode.NONE
        null -> null
    }

    private fun parseAcquirerTerminal(data: PersistableBundle, protocol: ProtocolVersion, aids: Map<String, Aid>): AcquirerTerminal {
        // A missing or unmatched processor throws at !!, which parseAcquirer's loop treats as a
        // failed acquirer terminal.
        val processor = enumOf(data[AcquirerKeys.processor, protocol], PaymentProcessor::class.java)!!
        // An AID the terminal does not list stands without a name.
        val supported = (data[AcquirerKeys.supportedAids] ?: emptyArray()).associateWithTo(LinkedHashMap()) { aids[it] ?: Aid(it, null) }
        // Each configured AID is paired with this acquirer terminal's processor, and the
        // terminal's named Aid is used when one exists.
        val configured = (data[AcquirerKeys.configuredAids] ?: emptyArray()).associateWithTo(LinkedHashMap()) {
            AcquirerAid(aids[it] ?: Aid(it, null), processor)
        }
        // The policies are read with this processor, so each carries it and has derived set to
        // false. configurability and supportability use the same keys as at the terminal level.
        return AcquirerTerminal(
                processor,
                data[AcquirerKeys.terminalId, protocol],
                data[AcquirerKeys.acquirerTerminalId],
                data[AcquirerKeys.acquirerStoreId],
                supported,
                configured,
                cancellationPolicyOf(data, processor),
                loyaltyPolicyOf(data, processor),
                refundPolicyOf(data, processor),
                surchargePolicyOf(data, processor),
                dccPolicyOf(data, processor),
                compatibilityOf(data, TerminalKeys.configurability),
                compatibilityOf(data, TerminalKeys.supportability))
    }

    /**
     * An absent policy gives null, which makes parseAcquirer derive one.
     */
    private fun cancellationPolicyOf(data: PersistableBundle, processor: PaymentProcessor?): CancellationPolicy? {
        val policy = data[TerminalKeys.cancellationPolicy] ?: return null
        val hour = policy[PolicyKeys.deadlineHour]
        val minute = policy[PolicyKeys.deadlineMinute]
        // The minute defaults to 0 only when an hour is present: hour 17 alone gives 17:00, while
        // a minute without an hour gives no deadline.
        val deadline = if (hour != null) CancellationPolicy.Deadline(hour, minute ?: 0) else null
        return CancellationPolicy(processor, compatibilityOf(policy, PolicyKeys.latest), deadline, policy[PolicyKeys.interval], false)
    }

    private fun dccPolicyOf(data: PersistableBundle, processor: PaymentProcessor?): DccPolicy? {
        val policy = data[TerminalKeys.dccPolicy] ?: return null
        // Only the support level is read; the policy counts as configured.
        return DccPolicyImpl(processor, compatibilityOf(policy, PolicyKeys.supported), false)
    }

    private fun surchargePolicyOf(data: PersistableBundle, processor: PaymentProcessor?): SurchargePolicy? {
        val policy = data[TerminalKeys.surchargePolicy] ?: return null
        // cardHolderConfirmation stays null when the entry is absent, which SurchargePolicy treats
        // as unknown.
        return SurchargePolicy(processor, compatibilityOf(policy, PolicyKeys.supported), policy[PolicyKeys.cardHolderConfirmation], false)
    }

    private fun loyaltyPolicyOf(data: PersistableBundle, processor: PaymentProcessor?): LoyaltyPolicy? {
        val policy = data[TerminalKeys.loyaltyPolicy] ?: return null
        // Built like the DCC policy, from the supported entry only.
        return LoyaltyPolicyImpl(processor, compatibilityOf(policy, PolicyKeys.supported), false)
    }

    private fun refundPolicyOf(data: PersistableBundle, processor: PaymentProcessor?): RefundPolicy? {
        val policy = data[TerminalKeys.refundPolicy] ?: return null
        // The support level comes from the linked entry rather than supported.
        return RefundPolicy(processor, compatibilityOf(policy, PolicyKeys.linked), false)
    }

    /**
     * Returns the compatibility named by the entry for [key], matched without case.
     *
     * @throws IllegalArgumentException for a name that is no compatibility
     */
    private fun compatibilityOf(data: PersistableBundle, key: Key<String>): ClientCompatibility? =
        data[key]?.let { ClientCompatibility.valueOf(it.uppercase(Locale.ROOT)) }
}
