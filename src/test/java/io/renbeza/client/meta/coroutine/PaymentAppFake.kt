/*
 * Test doubles for the RPC tests: a fake payment app reached through Robolectric's bind-service
 * shadow, a Chain and a Log that record what reaches them, and builders for scripted reply
 * bundles. A client that binds the process intent gets the fake's messenger binder. Each message
 * it sends is recorded with its arg2 and answered on the main looper.
 */
package io.renbeza.client.meta.coroutine

import android.app.Application
import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import io.renbeza.client.meta.codec.Affiliation
import io.renbeza.client.meta.codec.Processes
import io.renbeza.client.meta.log.Log
import io.renbeza.client.meta.log.LogEntry
import org.robolectric.Shadows.shadowOf

/** The client interface the tests call through a proxy. */
interface PayApi {
    fun status(id: String): Int
    fun pay(amount: Long)
}

/**
 * Plays the payment app: a Messenger on the main looper, bound for the module "utl" of "com.example.pay", that
 * records what it receives and answers with the next of [replies] (no answer once they run out; the last one
 * repeats when [repeatLast]).
 */
class PaymentAppFake(app: Application, private val replies: List<Bundle>, private val repeatLast: Boolean = false) {

    val affiliation = Affiliation("pay", "com.example.pay")
    val process = Processes.resolve(app, "utl", affiliation)
    val received = mutableListOf<Bundle>()
    val arg2 = mutableListOf<Int>()

    val messenger = Messenger(Handler(Looper.getMainLooper()) { msg: Message ->
        received += msg.data
        arg2 += msg.arg2
        // received already holds this message, so the nth message gets replies[n-1]; with two
        // replies the third gets the second again only when repeatLast, otherwise no reply at all.
        val reply = replies.getOrNull(received.size - 1) ?: replies.lastOrNull()?.takeIf { repeatLast }
        // A message without replyTo is recorded but never answered.
        if (reply != null) msg.replyTo?.send(Message.obtain().apply { data = reply })
        true
    })

    init {
        // Any bindService for an intent matching process.intent() connects to this messenger's
        // binder, which is how client calls reach the handler above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            process.intent(), ComponentName("com.example.pay", "com.example.pay.Utl"), messenger.binder
        )
    }

    companion object {
        fun state(state: Any?, result: Any? = null) = Bundle().apply {
            putValue(Invocation.STATE, state)
            // RESULT is left out when result is null, so a reply can carry a state alone.
            if (result != null) putValue(Invocation.RESULT, result)
        }

        fun error(message: String) = Bundle().apply { putString(Invocation.ERROR, message) }
    }
}

/** A Chain that records its states. */
class Recorder : Chain<String> {
    override val timeoutState = "TIMEOUT"
    override val defaultState = "FAILED"
    val states = mutableListOf<String>()
    override fun invoke(state: String) {
        states += state
    }
}

/** A Log that records what it writes. */
class RecordingLog(private val level: Int = 2) : Log {
    val lines = mutableListOf<Triple<String, Int, LogEntry>>()
    override fun defaultTag() = "test"
    override fun isLoggable(level: Int) = level >= this.level
    override fun write(tag: String, level: Int, entry: LogEntry) {
        lines += Triple(tag, level, entry)
    }
}
