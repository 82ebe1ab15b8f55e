/*
 * Models a receipt block and the flag logic that decides whether it prints. A block's flags are
 * copied into a LinkedHashSet, so later changes to the caller's set do not reach it, and toText
 * lists the flags in the order added. State copies its on and off names the same way.
 * matchesState, which Renderer calls for each row, brings the two together.
 */
package io.renbeza.client.meta.receipt2

/**
 * A named block of a receipt layout with its flags. Placed in a row it is a marker: the layout
 * takes it out and puts that row and the rows after it into the block. Blocks with the same name
 * and flags are equal.
 */
class ReceiptBlock @JvmOverloads constructor(
    val name: String,
    flags: Set<Flag> = emptySet()
) : RowNode {

    /** The flags of this block, in the order added. */
    val flags: Set<Flag> = LinkedHashSet(flags)

    /**
     * A condition on a block: the block prints only while the flag is on in the rendering
     * [State]. A flag that is [defaultOn] is on unless the state turns it off.
     */
    data class Flag @JvmOverloads constructor(
        val name: String,
        val defaultOn: Boolean = false
    )

    /**
     * The flags turned [on] and [off] for one rendering.
     */
    class State @JvmOverloads constructor(
        on: Collection<String> = emptySet(),
        off: Collection<String> = emptySet()
    ) {
        // A name that is both in on and in off counts as on, because isOn checks on first.
        private val on: Set<String> = on.toSet()
        private val off: Set<String> = off.toSet()

        /**
         * @return true when [flag] is turned on, or is on by default and not turned off
         */
        fun isOn(flag: Flag): Boolean {
            // Example: Flag("tips", defaultOn = true) is off with State(off = ["tips"]) and on
            // with State(). Flag("copy") is on only when "copy" is in on.
            return flag.name in on || flag.defaultOn && flag.name !in off
        }
    }

    override fun toText(): String {
        // Example: block "S" with flags tips (default on) and copy gives "S<tips*,copy>"; a block
        // without flags gives just "S".
        return name + if (flags.isEmpty()) "" else flags.joinToString(",", "<", ">") { it.name + if (it.defaultOn) "*" else "" }
    }

    override fun equals(other: Any?): Boolean {
        // Set equality ignores order, so blocks whose flags were added in another order are still
        // equal.
        return this === other || other is ReceiptBlock && name == other.name && flags == other.flags
    }

    override fun hashCode(): Int {
        return name.hashCode() * 31 + flags.hashCode()
    }

    override fun toString(): String {
        return toText()
    }
}

/**
 * Whether [block] prints in [state]: a missing block never does, a null state lets every block
 * through, otherwise every flag of the block must be on.
 */
fun matchesState(block: ReceiptBlock?, state: ReceiptBlock.State?): Boolean {
    // A block without flags prints in any state, because all on an empty set is true.
    return block != null && (state == null || block.flags.all { state.isOn(it) })
}
