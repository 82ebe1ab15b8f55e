package io.renbeza.client.meta.coroutine

import android.os.Messenger

/**
 * Takes over the outcome of the requests run on a thread while it is [Registry.current].
 */
fun interface Interceptor {

    /**
     * Calls [deliver] with the messenger the outcome goes to (`null` for the request's process), and returns what it
     * returns: whether a failure is also replied. `null` leaves that to the caller.
     */
    fun intercept(deliver: (Messenger?) -> Boolean): Boolean?
}
