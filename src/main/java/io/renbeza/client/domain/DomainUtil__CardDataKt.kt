@file:JvmName("DomainUtil")
@file:JvmMultifileClass

package io.renbeza.client.domain

import java.util.Locale

/**
 * Returns the AID of this card data.
 */
operator fun CardData.component1() = aid

/**
 * Returns the acquirer AID of this card data.
 */
operator fun CardData.component2() = acquirerAid

/**
 * Returns whether this card data stems from a consumer device.
 */
operator fun CardData.component3() = consumerDevice

/**
 * Returns the card locales of this card data.
 */
operator fun CardData.component4() = cardLocales

/**
 * Returns the card currency of this card data.
 */
operator fun CardData.component5() = cardCurrency

/**
 * Returns the amount of this card data.
 */
operator fun CardData.component6() = amount

/**
 * Returns the token of this card token.
 */
operator fun CardToken.component1() = token

/**
 * Returns the provider of this card token.
 */
operator fun CardToken.component2() = provider

/**
 * Returns the id of this payment service provider.
 */
operator fun PaymentServiceProvider.component1() = id

/**
 * Returns the name of this payment service provider.
 */
operator fun PaymentServiceProvider.component2() = name

/**
 * Returns the first card locale this card data supports or null if not supported.
 */
fun CardData.supportedCardLocale(): Locale? = supportedCardLocales().firstOrNull()

/**
 * Returns the card locales this card data supports.
 */
fun CardData.supportedCardLocales(): List<Locale> = cardLocales?.values?.filterNotNull() ?: emptyList()
