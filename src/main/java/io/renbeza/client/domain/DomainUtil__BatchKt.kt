@file:JvmName("DomainUtil")
@file:JvmMultifileClass

package io.renbeza.client.domain

/**
 * @see BatchType.Types.of
 */
fun batchTypeOf(type: String): BatchType = BatchType.Types.of(type)

/**
 * @see BatchType.Types.of
 */
@Deprecated("As of 1.7.1, use batchTypeOf(char)", ReplaceWith("batchTypeOf(char)"))
fun batchTypeOf(type: Int): BatchType = BatchType.Types.of(type)

/**
 * @see BatchType.Types.of
 */
fun batchTypeOf(type: Char): BatchType = BatchType.Types.of(type)

/**
 * Returns the batch number of this batch.
 */
operator fun Batch.component1() = batchNumber

/**
 * Returns the batch type of this batch.
 */
operator fun Batch.component2() = batchType

/**
 * Returns the date of this batch.
 */
operator fun Batch.component3() = date

/**
 * Returns the currency of this batch.
 */
operator fun Batch.component4() = currency

/**
 * Returns the amount of this batch.
 */
operator fun Batch.component5() = amount

/**
 * Returns the tips of this batch.
 */
operator fun Batch.component6() = tips

/**
 * Returns the surcharges of this batch.
 */
operator fun Batch.component7() = surcharges
