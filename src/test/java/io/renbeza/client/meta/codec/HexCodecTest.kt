/*
 * Checks the hex helpers. Encoding gives upper-case text, while decoding accepts either case and
 * an optional lower-case 0x prefix. Odd lengths, bad digits and bad ranges throw
 * IllegalArgumentException, and the clobber options zero the input after a successful conversion.
 * Ints are treated as bytes: they keep their low 8 bits and decode to values from 0 to 255.
 */
package io.renbeza.client.meta.codec

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class HexCodecTest {

    @Test
    fun roundTripsBytesIntsAndText() {
        val bytes = byteArrayOf(-1, 0, 0x7f, -56)
        assertEquals("FF007FC8", HexCodec.toHex(bytes))
        assertArrayEquals(bytes, HexCodec.hexStringToBytes("ff007fC8"))
        // The range is start-inclusive and end-exclusive, so 1 to 3 takes the second and third
        // bytes, and an empty range gives an empty string.
        assertEquals("007F", HexCodec.toHex(bytes, 1, 3))
        assertEquals("", HexCodec.toHex(bytes, 2, 2))
        // Decoding to ints gives unsigned values, so FF becomes 255 rather than -1.
        assertArrayEquals(intArrayOf(255, 0, 200), HexCodec.hexStringToInts("FF00c8"))
        // Ints keep their low 8 bits.
        assertEquals("AB01", HexCodec.intsToHex(intArrayOf(0x1AB, 1)))
        assertEquals("FF", HexCodec.byteToHex(-1))
        assertEquals("00", HexCodec.intToHex(256))
        assertEquals("hi", hexToString("6869"))
        assertEquals("", hexToString(""))
        assertEquals("hi", HexCodec.hexToText("6869"))
        // hexToText gives null for blank input.
        assertNull(HexCodec.hexToText(" "))
        assertNull(hexToBytes(null))
        // A null entry in the list stays null at the same position.
        val list = hexListToBytes(listOf("01", null))!!
        assertArrayEquals(byteArrayOf(1), list[0])
        assertNull(list[1])
    }

    @Test
    fun prefixAndSharedZero() {
        assertArrayEquals(byteArrayOf(10), HexCodec.hexStringToBytes("0x0a"))
        assertArrayEquals(intArrayOf(10), HexCodec.hexStringToInts("0x0a"))
        // Only a lowercase prefix is skipped; 'X' is a bad digit.
        assertThrows(IllegalArgumentException::class.java) { HexCodec.hexStringToBytes("0X0a") }
        // Decoding a single zero byte returns a shared array, so writing into the result would
        // change it for every later caller.
        assertSame(HexCodec.ZERO_BYTES, HexCodec.hexStringToBytes("00"))
        assertSame(HexCodec.ZERO_INTS, HexCodec.hexStringToInts("00"))
        assertThrows(NullPointerException::class.java) { HexCodec.hexStringToBytes(null) }
    }

    @Test
    fun rejectsOddLengthBadDigitsAndRanges() {
        assertThrows(IllegalArgumentException::class.java) { HexCodec.hexStringToBytes("abc") }
        // The prefix does not count toward the length check: after 0x three digits remain, which
        // is odd.
        assertThrows(IllegalArgumentException::class.java) { HexCodec.hexStringToBytes("0xabc") }
        assertThrows(IllegalArgumentException::class.java) { HexCodec.hexStringToInts("0g") }
        assertThrows(IllegalArgumentException::class.java) { HexCodec.hexStringToBytes("g0") }
        // A start past the end and an end beyond the array both throw.
        assertThrows(IllegalArgumentException::class.java) { HexCodec.toHex(byteArrayOf(1), 1, 0) }
        assertThrows(IllegalArgumentException::class.java) { HexCodec.intsToHex(intArrayOf(1), 0, 2) }
    }

    @Test
    fun clobbersOnlyWhenAskedAndAfterSuccess() {
        val hex = "0aff".toCharArray()
        assertArrayEquals(byteArrayOf(10, -1), HexCodec.hexToBytes(hex, clobberHex = true))
        // After decoding, every input char is zeroed.
        assertArrayEquals(CharArray(4), hex)

        val ints = "0aff".toCharArray()
        assertArrayEquals(intArrayOf(10, 255), HexCodec.hexToInts(ints, 0, true))
        assertArrayEquals(CharArray(4), ints)

        // A bad digit throws before anything is cleared.
        val bad = "0z".toCharArray()
        assertThrows(IllegalArgumentException::class.java) { HexCodec.hexToBytes(bad, 0, true) }
        assertArrayEquals("0z".toCharArray(), bad)

        val kept = "0a".toCharArray()
        HexCodec.hexToBytes(kept)
        // Without the clobber flag the input is left as it was.
        assertArrayEquals("0a".toCharArray(), kept)

        val bytes = byteArrayOf(1, 2)
        assertEquals("0102", bytesToHex(bytes, clobber = true))
        // bytesToHex with clobber zeroes the source bytes after encoding, and intsToHex with true
        // does the same for ints.
        assertArrayEquals(ByteArray(2), bytes)
        val plain = byteArrayOf(1, 2)
        assertEquals("0102", bytesToHex(plain))
        assertArrayEquals(byteArrayOf(1, 2), plain)
        val values = intArrayOf(1, 2)
        assertEquals("0102", intsToHex(values, true))
        assertArrayEquals(IntArray(2), values)
        // A null array gives null even with clobber set.
        assertNull(bytesToHex(null, true))
    }
}
