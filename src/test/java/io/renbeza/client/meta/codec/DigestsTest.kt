/*
 * Checks the SHA-256 helpers against fixed digests. Every variant hashes its parts in order with
 * the salt last and skips null parts, so different splits of the same bytes give one digest. It
 * also checks the content-equality helpers for lists, sets, deques and maps.
 */
package io.renbeza.client.meta.codec

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DigestsTest {

    /**
     * Upper-case hex digests; the assertions tie abc to the bytes of "abc" and empty to no input
     * at all.
     */
    private val abc = "BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD"
    private val empty = "E3B0C44298FC1C149AFBF4C8996FB92427AE41E4649B934CA495991B7852B855"

    private fun hex(bytes: ByteArray) = HexCodec.toHex(bytes)

    @Test
    fun unsaltedDigestsMatchKnownValues() {
        assertEquals(abc, hex(sha256("abc".toByteArray())))
        assertEquals(abc, hex(sha256Salted("abc")))
        // A null input hashes as no bytes.
        assertEquals(empty, hex(sha256(null)))
        assertEquals(empty, hex(sha256All(emptyList())))
    }

    @Test
    fun saltIsHashedAfterTheValue() {
        assertEquals(abc, hex(sha256Salted("ab", "c")))
        assertEquals(abc, hex(sha256BytesSalted("a".toByteArray(), "bc")))
        // Each int keeps its low 8 bits: 0x163 hashes as 'c'.
        assertEquals(abc, hex(sha256IntsSalted(intArrayOf(0x61, 0x62, 0x163))))
        assertEquals(abc, hex(sha256IntsSalted(intArrayOf(0x61), "bc")))
        // Nulls are skipped without a separator.
        assertEquals(abc, hex(sha256All(listOf("a".toByteArray(), null, "bc".toByteArray()))))
        assertEquals(abc, hex(sha256("a".toByteArray(), null, "b".toByteArray(), "c".toByteArray())))
    }

    @Test
    fun contentEqualityFollowsCollectionKinds() {
        // Lists compare in order and sets regardless of order, and null counts as equal to an
        // empty collection.
        assertTrue(contentEquals(listOf(1, 2), listOf(1, 2)))
        assertFalse(contentEquals(listOf(1, 2), listOf(2, 1)))
        assertTrue(contentEquals(setOf(1, 2), setOf(2, 1)))
        assertTrue(contentEquals(null, emptyList<Int>()))
        assertTrue(contentEquals(ArrayDeque(listOf(1, 2)), ArrayDeque(listOf(1, 2))))
        assertFalse(contentEquals(ArrayDeque(listOf(1)), ArrayDeque(listOf(1, 2))))
        assertTrue(mapsEqual(mapOf(1 to "a", 2 to "b"), mapOf(2 to "b", 1 to "a")))
        // A null map is not equal to a map that has entries.
        assertFalse(mapsEqual(mapOf(1 to "a"), null))
    }
}
