/*
 * Assigns a block to a row only once: a row that already has a block keeps it and that block is
 * returned, otherwise the given block is stored and returned.
 */
package io.renbeza.client.meta.receipt

import io.renbeza.client.meta.receipt2.ReceiptBlock
import io.renbeza.client.meta.receipt2.ReceiptRow

/**
 * Places rows into receipt blocks.
 */
object RowBlocks {

    /**
     * Puts [row] into [block] unless it already belongs to one, so a layout built again over the
     * same rows keeps their blocks.
     *
     * @return the block the row belongs to
     */
    @JvmStatic
    fun assign(row: ReceiptRow, block: ReceiptBlock): ReceiptBlock {
        return row.block ?: block.also { row.block = it }
    }
}
