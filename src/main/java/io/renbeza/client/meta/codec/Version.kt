package io.renbeza.client.meta.codec

/**
 * A four-part version number, major.minor.revision.patch.
 */
data class Version(
    val major: Int,
    val minor: Int,
    val revision: Int,
    val patch: Int,
) {

    /** Returns "major.minor.revision.patch". */
    override fun toString(): String =
        "$major.$minor.$revision.$patch"
}
