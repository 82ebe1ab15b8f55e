package io.renbeza.client.domain

import io.renbeza.client.Output
import io.renbeza.client.OutputType

/**
 * The result of a batch close operation.
 */
interface Batch : Output, Comparable<Batch> {
    
    /**
     * The type of batch.
     */
    val batchType: BatchType
    
    /**
     * The batch number.
     */
    val batchNumber: String
    
    /**
     * The total amount for sales.
     */
    val amount: Amount
    
    /**
     * The total amount of tips.
     */
    val tips: Amount
    
    /**
     * The total service fees amount.
     */
    val surcharges: Amount
    
    /**
     * The currency of the batch.
     */
    val currency: Currency
    
    /**
     * The date of the batch in milliseconds since epoch.
     */
    val date: Long
    
    /**
     * Compare this batch to a batch.
     *
     * @param other the output to compare
     * @return 0 if equal, negative if less than or positive if greater than
     */
    override fun compareTo(other: Batch): Int
    
    /**
     * Check if this batch and the provided [other] instance are equal to each
     * other.
     *
     * @param other the output to compare with
     * @return true if the two outputs are equal
     */
    override fun equals(other: Any?): Boolean
    
    /**
     * Return a hash code for this object based on the content.
     *
     * @return the hash code
     */
    override fun hashCode(): Int
    
    /**
     * Convert this batch to the given output [type].
     */
    override fun <T> toOutput(
        type: OutputType<T>,
        alternate: Boolean,
        index: Int?,
        logLevel: Int?,
        tag: String?,
    ): T
    
    /**
     * Return the basic string for this object.
     *
     * @return the string for this object
     */
    override fun toString(): String
}
