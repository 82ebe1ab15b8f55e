/*
 * Builds the package name and short id of a targeted payment app; for name pay, SANDBOX and
 * variant beta they are pay.sandbox.beta and pay/SANDBOX/beta, and a variant that is null, empty
 * or N/A is dropped.
 */
package io.renbeza.client

/**
 * The payment app that a client targets: its base package [name], its [target] build and, if any,
 * its [variant].
 */
class RenbezaTargetApp @JvmOverloads constructor(
    val name: String,
    val target: RenbezaTarget,
    val variant: String? = null,
) {

    /** The Android package name: the base name, the target's suffix and the available variant. */
    val packageName: String
        get() = name + target.packageSuffix + (ifAvailable(variant) { ".$it" } ?: "")

    /** A short id of the app: "name/target", or "name/target/variant" with a variant. */
    val app: String
        get() = "$name/$target" + (ifAvailable(variant) { "/$it" } ?: "")

    /**
     * Variants compare raw, so a null and an empty variant give equal package names yet unequal
     * apps.
     */
    override fun equals(other: Any?): Boolean =
        other is RenbezaTargetApp && name == other.name && target == other.target && variant == other.variant

    override fun hashCode(): Int =
        (name.hashCode() * 31 + target.hashCode()) * 31 + (variant?.hashCode() ?: 0)

    /** Returns [app]. */
    override fun toString(): String =
        app
}
