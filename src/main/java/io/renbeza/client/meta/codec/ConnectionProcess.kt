package io.renbeza.client.meta.codec

import android.content.Intent

/**
 * A process that calls connect to: the service bound through [intent], which answers on a `Messenger`.
 */
interface ConnectionProcess {

    /**
     * The app the process belongs to, if known.
     */
    fun affiliation(): Affiliation?

    /**
     * A new intent that binds the service of this process.
     */
    fun intent(): Intent
}
