/*
 * Records a peer's clock reading together with the device time at which the record was made. From
 * these two it derives the skew between the clocks and an estimate of the peer's current time.
 * Because received is taken in the constructor, an instance must be created as soon as the peer's
 * timestamp arrives, or the delay is counted as skew.
 */
package io.renbeza.client.meta.codec

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The difference between the payment app's clock and this device's clock, taken when the peer's
 * timestamp was received.
 *
 * @property source the time source the peer's clock follows, "N/A" when it did not say
 * @property offset the peer's correction to its own clock in milliseconds, added to [timestamp]
 * @property timestamp the peer's clock in epoch milliseconds when it sent the time
 */
class ClockSkew(
    val source: String,
    val offset: Long,
    val timestamp: Long,
) {

    /** This device's clock in epoch milliseconds when the timestamp was received. */
    private val received: Long = System.currentTimeMillis()

    /**
     * A peer time without an offset: the timestamp is taken as it stands.
     */
    constructor(source: String, timestamp: Long) : this(source, 0L, timestamp)

    /** The peer's corrected clock in epoch milliseconds when it sent the time. */
    fun serverTime(): Long = timestamp + offset

    /** This device's clock in epoch milliseconds when the time was received. */
    fun deviceTime(): Long = received

    /** The milliseconds to add to this device's clock to get the peer's clock. */
    fun skew(): Long = serverTime() - deviceTime()

    /** The peer's clock now, estimated from this device's clock and the [skew]. */
    fun estimatedTime(): Long = System.currentTimeMillis() + skew()

    /** The time zone in which this device shows the times. */
    fun timeZone(): TimeZone = TimeZone.getDefault()

    /**
     * For example, a timestamp of 1000000 with offset 500 received at device time 999000 gives
     * serverTime 1000500 and skew=1500ms.
     */
    override fun toString(): String =
        "ClockSkew($source, skew=${skew()}ms)"

    companion object {

        /**
         * An ISO 8601 format in UTC with milliseconds, such as 2024-05-01T12:00:00.000Z. Each
         * access gives a new format, since a [DateFormat] is not thread-safe.
         */
        @JvmStatic
        val utc: DateFormat
            get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                // The 'Z' in the pattern is quoted text, so the zone must be UTC for the output to
                // be true.
                timeZone = TimeZone.getTimeZone("UTC")
            }
    }
}
