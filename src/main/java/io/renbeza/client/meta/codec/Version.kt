package io.renbeza.client.meta.codec

/**
 * A four-part version number, major.minor.revision.patch, ordered part by part.
 */
data class Version(
    val major: Int,
    val minor: Int,
    val revision: Int,
    val patch: Int,
) : Comparable<Version> {

    override fun compareTo(other: Version): Int =
        compareValuesBy(this, other, Version::major, Version::minor, Version::revision, Version::patch)

    /** Returns "major.minor.revision.patch". */
    override fun toString(): String =
        "$major.$minor.$revision.$patch"
}
