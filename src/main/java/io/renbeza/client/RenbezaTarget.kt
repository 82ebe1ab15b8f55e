package io.renbeza.client

/**
 * Which build of the payment app a client talks to. The constants are ordered from the least to
 * the most specific: a connected app that reports a target above the expected one has resolved
 * it, one below it does not match.
 *
 * @property packageSuffix what this target adds to the payment app's package name
 */
enum class RenbezaTarget(val packageSuffix: String) {

    /** Whichever build is installed. */
    ANY(""),

    /** The test build, working against the sandbox environment. */
    SANDBOX(".sandbox"),

    /** The live build. */
    PRODUCTION(""),
}
