/*
 * Describes one proxy call and turns it into the `Bundle` that crosses to the other process. Also
 * holds the helpers that put values into bundles and carry a bundle to a process's service.
 * `toBundle` stores every header and argument through `putValue`. `sendToProcess` binds, sends
 * once the binding connects, and unbinds right after. It reports a failure either at once (binding
 * refused or forbidden, with a `false` return) or later from the connection callback. Callers must
 * treat the return value and `onFailure` together.
 */
package io.renbeza.client.meta.coroutine

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import android.os.Parcelable
import io.renbeza.client.meta.codec.ConnectionProcess
import java.io.Serializable

/**
 * One call on a client proxy, as it is sent to the [process] of the payment app: the [method] of the interface
 * [type] with its [args], the [attempt] it is, and how long the caller waits for the reply ([timeout] milliseconds,
 * 0 for no reply).
 */
data class Invocation(
    val process: ConnectionProcess,
    val type: String,
    val method: String,
    val args: List<Any?>,
    val attempt: Int,
    val timeout: Long
) {

    /**
     * The call as the bundle the payment app receives: [TYPE], [METHOD], [ARGS] (a bundle keyed by the position of
     * each argument), [TIMEOUT], and the attempt under `"_"` + [fallbackValue], which is also the message's `arg2`.
     */
    fun toBundle() = Bundle().apply {
        putString(TYPE, type)
        putString(METHOD, method)
        // Arguments are keyed by their index as a string. For example, args `["a", 5]` become
        // `"0"` -> `"a"` and `"1"` -> `5`. An argument that `putValue` cannot hold makes
        // `toBundle` throw.
        putBundle(ARGS, Bundle().also { bundle -> args.forEachIndexed { i, arg -> bundle.putValue(i.toString(), arg) } })
        putLong(TIMEOUT, timeout)
        putInt("_${fallbackValue()}", attempt)
    }

    /**
     * Keeps only the simple interface name. For example, type `a.b.Pay`, method `start` and
     * attempt 2 give `"<process>: Pay.start#2"`.
     */
    override fun toString() = "$process: ${type.substringAfterLast('.')}.$method#$attempt"

    companion object {
        /** Key of the interface name. */
        const val TYPE = "type"
        /** Key of the method name. */
        const val METHOD = "method"
        /** Key of the arguments. */
        const val ARGS = "args"
        /** Key of the reply timeout. */
        const val TIMEOUT = "timeout"
        /** Key of the attempt (with a leading `_`). */
        const val ATTEMPT = "attempt"
        /** Key of the state in a reply. */
        const val STATE = "state"
        /** Key of the result in a reply. */
        const val RESULT = "result"
        /** Key of the error message in a failed reply. */
        const val ERROR = "error"
    }
}

/**
 * Puts [value] under [key] with the typed setter that fits it.
 *
 * @throws IllegalArgumentException for a value no bundle can hold.
 */
internal fun Bundle.putValue(key: String, value: Any?) {
    // Branch order matters because the types overlap. `String` is checked before `CharSequence`
    // and `Bundle` before `Parcelable`. Enums and primitive arrays are checked before
    // `Serializable`, so an enum travels as its name.
    when (value) {
        // A `null` is stored as a null `String`, so the key is still present in the bundle.
        null -> putString(key, null)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Boolean -> putBoolean(key, value)
        is Double -> putDouble(key, value)
        is Float -> putFloat(key, value)
        is Short -> putShort(key, value)
        is Byte -> putByte(key, value)
        is Char -> putChar(key, value)
        is CharSequence -> putCharSequence(key, value)
        is Bundle -> putBundle(key, value)
        is Parcelable -> putParcelable(key, value)
        is ByteArray -> putByteArray(key, value)
        is IntArray -> putIntArray(key, value)
        is LongArray -> putLongArray(key, value)
        is Enum<*> -> putString(key, value.name)
        is Serializable -> putSerializable(key, value)
        else -> throw IllegalArgumentException("!bundle: $key=$value")
    }
}

/**
 * Binds the service of [process], sends it [bundle] with [replyTo] as the reply messenger, and unbinds. With
 * [autoCreate] the service is started if it is not running. A failure to send reaches [onFailure].
 *
 * @return `false` if the service could not be bound; [onFailure] has then been told.
 */
internal fun Context.sendToProcess(
    process: ConnectionProcess,
    autoCreate: Boolean,
    bundle: Bundle,
    replyTo: Messenger?,
    onFailure: (Throwable) -> Unit
): Boolean {
    val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            try {
                // This runs only after the binding connects, which happens asynchronously. A
                // failure here reaches `onFailure` after `sendToProcess` has already returned
                // `true`.
                Messenger(service).sendBundleTo(bundle, replyTo)
            } catch (e: Throwable) {
                onFailure(e)
            } finally {
                // Unbinding in `finally` drops the connection after exactly one send, whether or
                // not that send succeeded.
                unbindService(this)
            }
        }

        // The connection is dropped as soon as the bundle is sent, so a lost service has nothing left to end.
        override fun onServiceDisconnected(name: ComponentName?) = Unit
    }
    val bound = try {
        bindService(process.intent(), connection, if (autoCreate) Context.BIND_AUTO_CREATE else 0)
    } catch (e: SecurityException) {
        onFailure(e)
        return false
    }
    if (!bound) onFailure(ReplyException("!bind: $process"))
    return bound
}
