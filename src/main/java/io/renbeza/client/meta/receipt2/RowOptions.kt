/*
 * Defines the options that shape how a receipt row element or group prints. Options without
 * arguments are singletons; options with arguments put every argument into describe(), so equal
 * arguments give equal options. PatternCondition compiles its regex once and decides through
 * test() whether an element prints, from the element's own value or from named fields' values that
 * the caller looks up through a function. IfMatches and IfNotMatches differ only in the negation
 * they fix.
 */
package io.renbeza.client.meta.receipt2

/** Drops the element or group when it has nothing to print. A text or label that does not count
 * as content also drops when its group has no content. */
object SkipIfEmpty : RowOption()

/** Starts the part of the line that goes to the line's end. */
object AlignEnd : RowOption()

/** Keeps the value as given, line breaks included; other values print on one line. */
object Verbatim : RowOption()

/** Repeats the value to fill the line up to the layout's width. */
object FillLine : RowOption()

/** Prints the line upper-case and centred. */
object Title : RowOption()

/** Keeps a group in the flow of its line: [AlignEnd] inside the group is ignored. */
object Inline : RowOption()

/** Marks a blank row that prints only after a line that is not blank. */
object Spacer : RowOption()

/**
 * How a line is placed within the layout's width; lines without one start at the left.
 */
abstract class Alignment : RowOption()

/** Centres the line; the left side gets the smaller half of the padding. */
object CenterAlignment : Alignment()

/** Puts the line at the right edge. */
object RightAlignment : Alignment()

/**
 * Pads the value on the left with [padChar] to [length] characters: STAN 123 with ('0', 6)
 * prints 000123.
 */
class PadStart(val padChar: Char, val length: Int) : RowOption() {

    /**
     * The one-argument form pads with spaces: PadStart(5) turns 42 into three spaces followed by
     * 42.
     */
    constructor(length: Int) : this(' ', length)

    override fun describe(): String = "PadStart($padChar,$length)"
}

/**
 * Replaces all but the last [visible] characters of the value with [maskChar].
 */
class Mask(val maskChar: Char, val visible: Int) : RowOption() {

    /**
     * The one-argument form masks with '*'.
     */
    constructor(visible: Int) : this('*', visible)

    override fun describe(): String = "Mask($maskChar,$visible)"
}

/**
 * Splits the value into chunks of [size] characters separated by [separator].
 */
class Chunked(val separator: Char, val size: Int) : RowOption() {

    override fun describe(): String = "Chunked($separator,$size)"
}

/**
 * The value printed when the field has none.
 */
class DefaultValue(val value: String) : RowOption() {

    override fun describe(): String = "DefaultValue($value)"
}

/**
 * A second name of a field: the field reads its value under [name] when it has none of its own,
 * and later fields called [name] read the value this field printed.
 */
class Alias(val name: String) : RowOption() {

    override fun describe(): String = "Alias($name)"
}

/**
 * A condition on a regular expression found in a value: the element's own value when no
 * [fields] are named, else the named fields' values, all of them ([Operator.AND]) or any
 * ([Operator.OR]). A missing value matches nothing.
 */
abstract class PatternCondition(
    private val pattern: String,
    private val operator: Operator,
    fields: Array<out String>
) : RowOption() {

    /** How the values of several named fields combine. */
    enum class Operator { AND, OR }

    /** The fields whose values are tested; empty for the element's own value. */
    private val fields: List<String> = fields.toList()

    /**
     * Built in the constructor, so an invalid pattern throws when the option is created, not when
     * a row is laid out.
     */
    private val regex = Regex(pattern)

    /** True when the condition holds where the pattern is not found. */
    protected abstract val negated: Boolean

    /**
     * @param own the element's own value
     * @param valueOf the value of a named field
     * @return whether the element prints
     */
    fun test(own: String?, valueOf: (String) -> String?): Boolean {
        val found = if (fields.isEmpty()) {
            found(own)
        } else when (operator) {
            // A null from valueOf counts as not found, so under AND one missing field makes the
            // whole condition false.
            Operator.AND -> fields.all { found(valueOf(it)) }
            Operator.OR -> fields.any { found(valueOf(it)) }
        }
        // Comparing with negated flips the result for IfNotMatches: found and negated gives false,
        // not found and negated gives true, so a missing value prints under IfNotMatches.
        return found != negated
    }

    private fun found(value: String?): Boolean {
        return value != null && regex.containsMatchIn(value)
    }

    override fun describe(): String {
        // Example: IfMatches("^4", "pan") describes as IfMatches(^4,AND,pan); the fields are part
        // of the text, so conditions on different fields are not equal.
        return javaClass.simpleName + (listOf(pattern, operator.name) + fields).joinToString(",", "(", ")")
    }
}

/** Prints the element only where [pattern] is found. */
class IfMatches(pattern: String, operator: Operator, vararg fields: String) : PatternCondition(pattern, operator, fields) {

    /**
     * AND is the default; the operator matters only when two or more fields are named.
     */
    constructor(pattern: String, vararg fields: String) : this(pattern, Operator.AND, *fields)

    override val negated: Boolean get() = false
}

/** Prints the element only where [pattern] is not found. */
class IfNotMatches(pattern: String, operator: Operator, vararg fields: String) : PatternCondition(pattern, operator, fields) {

    constructor(pattern: String, vararg fields: String) : this(pattern, Operator.AND, *fields)

    override val negated: Boolean get() = true
}
