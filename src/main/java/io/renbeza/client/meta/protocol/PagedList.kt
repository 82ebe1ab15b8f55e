/*
 * Wraps parsed entries together with the metadata of their page, and passes every List call on to
 * the entries it was given. Page's errors counter starts at 0 and changes only through
 * recordErrors. A parser can therefore skip bad entries and record how many it skipped. equals and
 * hashCode compare elements with any List and ignore page, so a PagedList equals a plain list that
 * has the same entries.
 */
package io.renbeza.client.meta.protocol

/**
 * One page of a longer list: the entries read from the page and the [page] that describes it.
 */
class PagedList<T>(
    entries: List<T>,
    val page: Page,
) : List<T> by entries {

    /**
     * Where a page lies in the whole list.
     *
     * @property index the page number, from 0
     * @property count the number of entries the sender put on the page
     * @property total the number of entries in the whole list, if known
     * @property truncated true if the sender cut the page short
     * @property last true if no page follows
     * @property order the order of the entries, if known
     * @property sorted true if the entries are sorted by [order]
     */
    class Page(
        val index: Int,
        val count: Int,
        val total: Int?,
        val truncated: Boolean,
        val last: Boolean,
        val order: PageOrder?,
        val sorted: Boolean,
    ) {

        /** The number of entries on the page that could not be read. */
        var errors: Int = 0
            /**
             * The private setter leaves recordErrors as the only way to change the count.
             */
            private set

        /**
         * Adds [failures] entries that could not be read to [errors].
         */
        fun recordErrors(failures: Int) {
            // Calls add up: recording 2 and then 3 gives errors 5.
            errors += failures
        }

        /**
         * Example: index 1, count 20, unknown total, errors 2, last gives "Page(1, count=20,
         * total=?, errors=2, last)". The output leaves out order and sorted.
         */
        override fun toString(): String =
            "Page($index, count=$count, total=${total ?: "?"}" + (if (errors > 0) ", errors=$errors" else "") +
                (if (truncated) ", truncated" else "") + (if (last) ", last" else "") + ")"
    }

    /**
     * Comparison is element by element in order; the page metadata plays no part.
     */
    override fun equals(other: Any?): Boolean =
        other is List<*> && toList() == other.toList()

    /**
     * Hashes the same way as the entries' list, so it stays consistent with equals.
     */
    override fun hashCode(): Int =
        toList().hashCode()

    override fun toString(): String =
        toList().toString()
}
