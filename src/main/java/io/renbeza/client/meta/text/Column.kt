package io.renbeza.client.meta.text

/**
 * A column of text that [alignColumns] lines up with its neighbours.
 */
interface Column {

    /**
     * @return the width this column needs
     */
    fun width(): Int

    /**
     * @return true when this column asks for its neighbours to be aligned as well
     */
    fun isAligned(): Boolean

    /**
     * Lines this column up to [width], the widest of all columns.
     *
     * @param aligned true when any of the columns is aligned
     */
    fun align(width: Int, aligned: Boolean)
}
