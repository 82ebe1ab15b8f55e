package io.renbeza.client.meta.codec

/**
 * Overwrites every byte with 0, so that a secret no longer lingers in memory once it has been used.
 */
fun ByteArray.clobber() = fill(0)

/**
 * Overwrites every element with 0; see [ByteArray.clobber].
 */
fun IntArray.clobber() = fill(0)

/**
 * Overwrites every character with `'\u0000'`; see [ByteArray.clobber].
 */
fun CharArray.clobber() = fill('\u0000')
