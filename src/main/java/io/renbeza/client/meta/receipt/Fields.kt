/*
 * Builds the field names of block text: a BLOCK field inside a block reads its value under the
 * name forBlock returns.
 */
package io.renbeza.client.meta.receipt

/**
 * Names of the receipt fields.
 */
object Fields {

    /**
     * The field holding the free text of the block [name]: "S" gives BLOCK_S, the name a layout
     * gives a BLOCK field in that block.
     */
    @JvmStatic
    fun forBlock(name: String): String {
        return "BLOCK_$name"
    }

    /** As [forBlock] for a one-letter block name. */
    @JvmStatic
    fun forBlock(name: Char): String {
        // Gives the same result as the String form; 'S' gives "BLOCK_S".
        return forBlock(name.toString())
    }
}
