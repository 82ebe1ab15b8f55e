/*
 * Logs the outcome of a capabilities request through the injected logger, which is called as a
 * function with a format string and arguments. On failure it logs one message carrying the
 * failure's exception. On success it prints a fixed sequence of labelled lines: the Renbeza and
 * POS descriptors, readiness flags, and supported actions, locales and schemes. Then come an
 * optional terminal section with one block per acquirer terminal, aggregate card and country data
 * from CapabilitiesUtil, and a currency summary. The class keeps no state of its own between
 * calls.
 */
package io.renbeza.client.samples

import io.renbeza.client.Capabilities
import io.renbeza.client.CapabilitiesUtil
import io.renbeza.client.Client
import io.renbeza.client.Failure
import io.renbeza.client.Logger
import io.renbeza.client.Manager
import io.renbeza.client.Request
import io.renbeza.client.config.ConfigureRenbeza
import io.renbeza.client.config.GetCapabilities
import io.renbeza.client.config.LoginRenbeza
import io.renbeza.client.domain.displayName
import io.renbeza.client.domain.IsoCurrency
import io.renbeza.client.transaction.PaymentTransaction
import java.util.Locale

/**
 * The client is read only in onSuccess, to describe the POS side; the logger receives every line
 * this class produces.
 */
class GetCapabilitiesCallback(val client: Client, val logger: Logger) : GetCapabilities {

    /**
     * The exception from asFailureException comes first, followed by a template chosen by whether
     * a request is present; the failure itself fills the template's single %s.
     */
    override fun onFailure(manager: Manager<*>, request: Request?, failure: Failure) {
        logger(
            failure.asFailureException(request),
            if (request == null) "Could not get request id for get capabilities: %s" else "Could not get capabilities: $request -> %s",
            failure
        )
    }

    override fun onSuccess(request: Request?, result: Capabilities) {

        // Each label below is padded so that all values start in the same column, which keeps the
        // log readable as a table.
        val descriptor = result.descriptor
        // Describes the POS side from the client's own manager, whereas result.descriptor
        // describes the Renbeza app.
        val posDescriptor = client.clientManager.descriptor
        val readiness = result.readiness

        logger("Renbeza app id:                  %s", descriptor.appId)
        logger("Renbeza app version:             %s", descriptor.app)
        logger("Renbeza sdk version:             %s", descriptor.sdk)
        logger("POS app version:                 %s", posDescriptor.app)
        logger("POS sdk version:                 %s", posDescriptor.sdk)
        logger("Renbeza descriptor:              %s", descriptor)
        logger("Renbeza compatibility:           %s", result.compatibility)
        logger("Renbeza ready:                   %s", readiness.ready)
        logger("Renbeza authenticated:           %s", readiness.authenticated)
        logger("Renbeza configured:              %s", readiness.configured)
        logger("Renbeza quarantined:             %s", readiness.quarantined)
        logger("Renbeza locked:                  %s", readiness.locked)
        logger("Partner merchant id:             %s", result.partnerId)
        logger("Privileges:                      %s", result.privileges)
        // Each map entry is turned into "SimpleName=compatibility" and the strings are sorted, so
        // the printed order does not depend on the map's iteration order.
        logger("Supported actions:               %s", result.supportedActions.map { (action, compatibility) -> "${action.simpleName}=$compatibility" }.sorted())
        // The three contains checks give a yes/no answer, while the lookups that follow print the
        // actual compatibility value, or null when that action has no entry.
        logger("Supports local login:            %s", result.contains(LoginRenbeza::class.java))
        logger("Supports local config:           %s", result.contains(ConfigureRenbeza::class.java))
        logger("Supports payment:                %s", result.contains(PaymentTransaction::class.java))
        logger("Compatibility local login:       %s", result.supportedActions[LoginRenbeza::class.java])
        logger("Compatibility local config:      %s", result.supportedActions[ConfigureRenbeza::class.java])
        logger("Compatibility payment:           %s", result.supportedActions[PaymentTransaction::class.java])
        logger("Supported locales:               %s", result.supportedLocales)
        logger("Supported localised text ids:    %s", result.supportedLocalisedTextIds)
        logger("Supported tipping variants:      %s", result.supportedTippingVariants)
        logger("Supported schemes:               %s", result.supportedSchemes)
        // A null default scheme is printed as the word "none" instead of null.
        logger("Default scheme:                  %s", result.defaultScheme ?: "none")

        // The whole terminal section, including the acquirer blocks, is skipped when the result
        // carries no terminal.
        result.terminal?.let { terminal ->

            logger("Terminal config id:              %s", terminal.configId)
            logger("Partner terminal id:             %s", terminal.partnerId)
            logger("Terminal created:                %s", terminal.created)
            logger("Terminal changed:                %s", terminal.changed)
            logger("Terminal ready:                  %s", terminal.ready)
            logger("Linked store:                    %s", terminal.store)
            logger("Supported currencies:            %s", terminal.supportedCurrencies)
            // Application ids are held in maps; the count is the map size and the list shows only
            // the values.
            logger("Supported application ids:       %d = %s", terminal.supportedApplicationIds.size, terminal.supportedApplicationIds.values)
            logger("Configured application ids:      %d = %s", terminal.configuredApplicationIds.size, terminal.configuredApplicationIds.values)
            // Lists configured ids whose aid.aid key is absent from the supported map, filtering
            // once for the count and again for the list. For example, three configured ids with
            // two found in the supported map give "1 = [...]".
            logger("Non-supported application ids:   %d = %s", terminal.configuredApplicationIds.values.filterNot { terminal.supportedApplicationIds.containsKey(it.aid.aid) }.size, terminal.configuredApplicationIds.values.filterNot { terminal.supportedApplicationIds.containsKey(it.aid.aid) })
            // The prefix is "Derived" or "Applied" depending on the policy's derived flag. Both
            // words have seven letters, so the shorter padding in these labels still lines the
            // values up with the others.
            logger("%s cancellation policy:     %s", if (terminal.cancellationPolicy.derived) "Derived" else "Applied", terminal.cancellationPolicy)
            logger("%s dcc policy:              %s", if (terminal.dccPolicy.derived) "Derived" else "Applied", terminal.dccPolicy)
            logger("%s surcharge policy:        %s", if (terminal.surchargePolicy.derived) "Derived" else "Applied", terminal.surchargePolicy)
            logger("%s loyalty policy:          %s", if (terminal.loyaltyPolicy.derived) "Derived" else "Applied", terminal.loyaltyPolicy)
            logger("%s refund policy:           %s", if (terminal.refundPolicy.derived) "Derived" else "Applied", terminal.refundPolicy)
            logger("Configurability:                 %s", terminal.configurability)
            logger("Supportability:                  %s", terminal.supportability)
            logger("Derived:                         %s", terminal.derived)

            // The terminal is iterated as a sequence of acquirer terminals; the zero-based index
            // is shifted so the first block is numbered #1.
            terminal.forEachIndexed { index, acquirer ->

                logger("Acquirer terminal #%d", index + 1)
                logger("- Processor:                     %s", acquirer.processor)
                logger("- Terminal id:                   %s", acquirer.terminalId)
                logger("- Acquirer terminal id:          %s", acquirer.acquirerTerminalId)
                logger("- Acquirer store id:             %s", acquirer.acquirerStoreId)
                logger("- Supported application ids:     %d = %s", acquirer.supportedApplicationIds.size, acquirer.supportedApplicationIds.values)
                logger("- Configured application ids:    %d = %s", acquirer.configuredApplicationIds.size, acquirer.configuredApplicationIds.values)
                // This is the same configured-but-unsupported check as at terminal level, applied
                // to this acquirer's own maps.
                logger("- Non-supported application ids: %d = %s", acquirer.configuredApplicationIds.values.filterNot { searchedAid -> acquirer.supportedApplicationIds.containsKey(searchedAid.aid.aid) }.size, acquirer.configuredApplicationIds.values.filterNot { searchedAid -> acquirer.supportedApplicationIds.containsKey(searchedAid.aid.aid) })
                logger("- Cancellation policy:           %s", acquirer.cancellationPolicy)
                logger("- Dcc policy:                    %s", acquirer.dccPolicy)
                logger("- Surcharge policy:              %s", acquirer.surchargePolicy)
                logger("- Loyalty policy:                %s", acquirer.loyaltyPolicy)
                logger("- Refund policy:                 %s", acquirer.refundPolicy)
                logger("- Configurability:               %s", acquirer.configurability)
                logger("- Supportability:                %s", acquirer.supportability)
            }
        }

        // These aggregates are computed from the whole result by CapabilitiesUtil rather than from
        // a single terminal, so they are printed even when there is no terminal.
        logger("All card application ids:        %s", CapabilitiesUtil.cardApplicationIds(result))
        logger("All card names:                  %s", CapabilitiesUtil.cardNames(result))
        logger("All card schemes:                %s", CapabilitiesUtil.cardSchemes(result))
        logger("Supported countries:             %s", CapabilitiesUtil.supportedCountries(result))
        logger("Supported languages:             %s", CapabilitiesUtil.supportedLanguages(result))

        // The currency list is fetched once and reused for the count, the sample and both DKK
        // checks.
        result.currencies().let { currencies ->
            logger("Currencies:                      %d", currencies.size)
            // At most five currencies are shown, while the line above reports the full count.
            currencies.take(5).forEach { currency ->
                logger("- %s (%d): %d fraction digit(s), active=%s, name=%s", currency.currencyCode, currency.numericCode, currency.fractionDigits, currency.active, currency.displayName(Locale.ENGLISH))
            }
            // This line and the next differ only in the test: plain equality with IsoCurrency.DKK
            // here, the currency's matches method below. Printing both lets the two results be
            // compared side by side.
            logger("Supports DKK (= IsoCurrency.DKK):              %s", currencies.isNotEmpty() && currencies.any { it == IsoCurrency.DKK })
            logger("Matches  DKK (= IsoCurrency.DKK.currencyCode): %s", currencies.isNotEmpty() && currencies.any { it.matches(IsoCurrency.DKK) })
        }
    }
}
