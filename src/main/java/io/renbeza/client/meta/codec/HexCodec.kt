/*
 * Converts between byte or int arrays and hex text. Encoding maps each value's high and low nibble
 * through HEX_DIGITS to two uppercase characters. Decoding walks a CharArray two digits at a time
 * through digitValue, which accepts either case and throws IllegalArgumentException with a
 * snippetAt excerpt on a bad digit. The string entry points skip a leading 0x, and for "00" they
 * return the shared ZERO_BYTES or ZERO_INTS array instead of a new one.
 */
package io.renbeza.client.meta.codec

internal object HexCodec {

    const val ZERO_HEX = "00"
    /**
     * Returned as-is for "00", so every such caller receives this same array instance.
     */
    @JvmField
    val ZERO_BYTES = byteArrayOf(0x00)
    @JvmField
    val ZERO_INTS = intArrayOf(0x00)

    @JvmStatic
    @JvmOverloads
    fun toHex(arr: ByteArray, from: Int = 0, to: Int = arr.size): String {

        // Rejects a negative from, a from past to, or a to past the array end; an equal from and
        // to encodes to an empty string.
        if (!arr.isValidByteRange(from, to)) throw IllegalArgumentException("[$from,$to] != ${arr.size}")

        val chars = CharArray((to - from) * 2)

        var arrIndex = from
        var chsIndex = 0

        while(chsIndex < chars.size) {

            val byteToConvert = arr[arrIndex]

            // Infix calls group left to right, so this is (b shr 4) and 0xF; the mask drops the
            // sign extension, so byte -1 gives "FF".
            chars[chsIndex++] = HEX_DIGITS[byteToConvert.toInt() shr 4 and 0xF]
            chars[chsIndex++] = HEX_DIGITS[byteToConvert.toInt() and 0xF]

            arrIndex++
        }

        return String(chars)
    }

    @JvmStatic
    @JvmOverloads
    fun intsToHex(arr: IntArray, from: Int = 0, to: Int = arr.size): String {

        if (!arr.isValidIntRange(from, to)) throw IllegalArgumentException("[$from,$to] != ${arr.size}")

        val chars = CharArray((to - from) * 2)

        var arrIndex = from
        var chsIndex = 0

        while(chsIndex < chars.size) {

            val byteToConvert = arr[arrIndex]

            // Only the low eight bits of each int reach the output, so 0x1A5 encodes as "A5".
            chars[chsIndex++] = HEX_DIGITS[byteToConvert shr 4 and 0xF]
            chars[chsIndex++] = HEX_DIGITS[byteToConvert and 0xF]

            arrIndex++
        }

        return String(chars)
    }

    @JvmStatic
    fun byteToHex(value: Byte): String = intToHex(value.toInt())

    @JvmStatic
    fun intToHex(value: Int): String {
        return "" + HEX_DIGITS[value shr 4 and 0xF] + HEX_DIGITS[value and 0xF]
    }

    @JvmStatic
    fun hexToText(hex: String?): String? {
        // Null or blank input returns null; the decoded bytes become text in the platform default
        // charset.
        return if (hex.isNullOrBlank()) null else String(hexStringToBytes(hex))
    }

    @JvmStatic
    @JvmOverloads
    fun hexToBytes(hex: CharArray, offset: Int = 0, clobberHex: Boolean = false)
        : ByteArray {

        val length = hex.size - offset

        // Only the characters after offset count, so "0xABC" with offset 2 leaves a length of 3
        // and is rejected.
        if (length % 2 != 0) throw IllegalArgumentException("!${hex.snippetAt(offset, offset)} (${length})")

        val arr = ByteArray(length / 2)

        var src = offset

        while (src < hex.size) {

            val high = digitValue(hex, offset, src++)
            val low = digitValue(hex, offset, src++)
            val b = (high * 16 + low).toByte()

            // src has already moved past both digits, so src - 2 - offset is the pair's start
            // relative to offset; with offset 2, the first pair at index 2 lands in arr[0].
            arr[(src - 2 - offset) / 2] = b
        }

        if (clobberHex) {

            hex.clobber()
        }

        return arr
    }

    @JvmStatic
    fun hexStringToBytes(hex: String?): ByteArray {

        // The "00" check is plain string equality made before the null assertion, so a null hex
        // throws NullPointerException here.
        return if (hex == ZERO_HEX) ZERO_BYTES else hex!!.toCharArray().run {

            val offset = if (hex.startsWith("0x")) 2 else 0

            hexToBytes(this, offset, false)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun hexToInts(hex: CharArray, offset: Int = 0, clobberHex: Boolean = false)
        : IntArray {

        val length = hex.size - offset

        if (length % 2 != 0) throw IllegalArgumentException("!${hex.snippetAt(offset, offset)} (${length})")

        val arr = IntArray(length / 2)

        var src = offset

        while (src < hex.size) {

            val high = digitValue(hex, offset, src++)
            val low = digitValue(hex, offset, src++)
            // Each pair yields 0 to 255 with no sign, whereas hexToBytes turns "FF" into -1.
            val b = high * 16 + low

            arr[(src - 2 - offset) / 2] = b
        }

        if (clobberHex) {

            hex.clobber()
        }

        return arr
    }

    @JvmStatic
    fun hexStringToInts(hex: String?): IntArray =

        if (hex == ZERO_HEX) ZERO_INTS else hex!!.toCharArray().run {

            val offset = if (hex.startsWith("0x")) 2 else 0

            hexToInts(this, offset, false)
        }

    fun CharArray.snippetAt(offset: Int, index: Int): String {

        val max = size - 1
        val min = offset
        val lower = (index - 2).coerceAtLeast(min)
        val upper = (index + 2).coerceAtMost(max)

        // Shows up to two characters on either side of index, clamped to offset and the last
        // index, in quotes, with .. marking a side that was cut off.
        return this.slice(lower..upper).joinToString("", if (lower > 0) "'.." else "'", if (upper < max) "..'" else "'")
    }

    fun IntArray.isValidIntRange(from: Int, to: Int): Boolean {

        return isValidRange(size, from, to)
    }

    fun ByteArray.isValidByteRange(from: Int, to: Int): Boolean {

        return isValidRange(size, from, to)
    }

    fun isValidRange(size: Int, from: Int, to: Int): Boolean {

        // Accepts a range only when 0 <= from <= to <= size.
        return from >= 0 && from <= to && to <= size && to - from <= size
    }

    fun digitValue(hex: CharArray, offset: Int, srcIndex: Int): Int {

        // Codes 0x30 to 0x39, 0x41 to 0x46 and 0x61 to 0x66 are the ASCII characters 0-9, A-F and
        // a-f; for 'b' (0x62) the value is 0x62 - 0x57 = 11.
        return when(hex[srcIndex].toInt()) {

            in 0x30 .. 0x39 -> hex[srcIndex].toInt() - 0x30
            in 0x41 .. 0x46 -> hex[srcIndex].toInt() - 0x37
            in 0x61 .. 0x66 -> hex[srcIndex].toInt() - 0x57
            else -> throw IllegalArgumentException("'${hex[srcIndex]}' != ${hex.snippetAt(offset, srcIndex)} (${srcIndex})")
        }
    }

    @JvmField
    val HEX_DIGITS = "0123456789ABCDEF".toCharArray()
}
