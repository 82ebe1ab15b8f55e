/*
 * Top-level tipping helpers and constants, exposed to Java through a multifile facade class named
 * TransactionUtil. The builders forward to Tipping.Factory, and the component operators let a
 * TippingVariant be destructured.
 */
@file:JvmName("TransactionUtil")
@file:JvmMultifileClass

package io.renbeza.client.transaction

const val TRANSACTION_FAILURE_CODE_MIN = 1000
const val TRANSACTION_FAILURE_CODE_MAX = 1999

/**
 * These allow val (name, total, beforeTap, unknown) = variant, in this order.
 */
inline operator fun TippingVariant.component1(): String = name
inline operator fun TippingVariant.component2(): Boolean? = total
inline operator fun TippingVariant.component3(): Boolean? = beforeTap
inline operator fun TippingVariant.component4(): Boolean = unknown

/** @see Tipping.Factory.of */
fun posAppTippingOptionsOf(variant: TippingVariant, highTip: Double = 100.0, percentages: List<Double>? = null, employeeReference: String? = null, tipPrompt: Boolean? = null): TippingLocalOptions =
        Tipping.of(variant, highTip, percentages, employeeReference, tipPrompt)

/** @see Tipping.Factory.of */
fun renbezaAppTippingOptionsOf(employeeReference: String? = null): TippingRemoteOptions =
        Tipping.of(employeeReference)

/**
 * Passes no tipPrompt, so Tipping.of receives null and the prompt ends up false.
 */
fun tippingOf(variant: TippingVariant, highTip: Double = 100.0, percentages: List<Double>? = null, employeeReference: String? = null): TippingLocalOptions =
        posAppTippingOptionsOf(variant, highTip, percentages, employeeReference)

/**
 * A call with no arguments resolves here, since the other overload needs a variant.
 */
fun tippingOf(employeeReference: String? = null): TippingRemoteOptions =
        renbezaAppTippingOptionsOf(employeeReference)

fun tippingOff(): TippingOff =
        Tipping.off()
