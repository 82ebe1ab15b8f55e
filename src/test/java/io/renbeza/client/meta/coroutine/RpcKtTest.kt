/*
 * Drives client proxies end to end against a PaymentAppFake on Robolectric's main looper. A proxy
 * call is encoded into a Bundle of interface name, method, positional arguments and timeout, and
 * sent with the attempt number in arg2. The fake's reply is routed to a Chain or PairCallback,
 * while the call itself returns at once. The tests cover default and explicit timeouts, retry
 * waits, attempt clamping, errors and mistyped replies turned into states, bind failures, and the
 * logging and swallowing of failed messenger sends.
 */
package io.renbeza.client.meta.coroutine

import android.app.Application
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.Messenger
import android.os.Parcel
import android.os.RemoteException
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RpcKtTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Moves the looper clock forward by millis and runs what falls due; timeouts and retry waits
     * are checked to the millisecond with it.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun proxyCallReachesThePaymentAppAndItsReplyTheCallback() {
        val fake = PaymentAppFake(app, listOf(PaymentAppFake.state("OK")))
        val api = app.createClientByModuleFull(PayApi::class.java, "utl", fake.affiliation)
        val chain = Recorder()

        val returned = api.sendTunnel(chain) { a, attempt -> a.status("tx-$attempt") }
        idle()

        // The proxy call returns 0 at once; the real outcome reaches the chain later.
        assertEquals(0, returned)
        assertEquals(1, fake.received.size)
        val call = fake.received[0]
        assertEquals(PayApi::class.java.name, call.getString(Invocation.TYPE))
        assertEquals("status", call.getString(Invocation.METHOD))
        // Arguments are keyed by position, so the first is "0"; attempts count from 1, hence tx-1.
        assertEquals("tx-1", call.getBundle(Invocation.ARGS)!!.getString("0"))
        // A single send with no explicit timeout uses SHORT_TIMEOUT_MILLIS.
        assertEquals(SHORT_TIMEOUT_MILLIS, call.getLong(Invocation.TIMEOUT))
        assertEquals(listOf(1), fake.arg2)
        assertEquals(listOf("OK"), chain.states)
    }

    @Test
    fun timeoutGivesTheCallbacksTimeoutState() {
        val fake = PaymentAppFake(app, emptyList())
        val api = app.createProxyInstance(PayApi::class.java, fake.process)
        val chain = Recorder()
        val pairs = mutableListOf<Pair<Int?, String>>()
        val pair = object : PairCallback<Int, String> {
            override val timeoutState = "TIMEOUT"
            override val defaultState = "FAILED"
            override fun invoke(result: Int?, state: String) {
                pairs += result to state
            }
        }

        api.sendTunnel(chain) { a, _ -> a.pay(5) }
        api.sendPairTunnel(pair) { a, _ -> a.pay(6) }
        // The chain times out at exactly SHORT_TIMEOUT_MILLIS, not a millisecond earlier, while
        // the pair tunnel waits for LONG_TIMEOUT_MILLIS.
        idleFor(SHORT_TIMEOUT_MILLIS - 1)
        assertEquals(emptyList<String>(), chain.states)
        idleFor(1)
        assertEquals(listOf("TIMEOUT"), chain.states)
        idleFor(LONG_TIMEOUT_MILLIS - SHORT_TIMEOUT_MILLIS - 1)
        assertEquals(emptyList<Any>(), pairs)
        idleFor(1)
        // A timed-out pair has no result, so the callback gets null with the timeout state.
        assertEquals(listOf(null to "TIMEOUT"), pairs)

        // An explicit timeout wins, and a reply after it is dropped.
        val late = Recorder()
        api.sendTunnel(late, timeout = 100) { a, _ -> a.pay(7) }
        idleFor(100)
        assertEquals(listOf("TIMEOUT"), late.states)
        // The fake saw all three sends, pay 5, 6 and 7, and answered none.
        assertEquals(3, fake.received.size)
    }

    @Test
    fun retryLoopResendsWithTheDocumentedWaitsUntilDone() {
        val fake = PaymentAppFake(app, listOf("BUSY", "BUSY", "BUSY", "OK").map { PaymentAppFake.state(it) })
        val api = app.createProxyInstance(PayApi::class.java, fake.process)
        val chain = Recorder()
        val asked = mutableListOf<Pair<String, Int>>()

        // done sees each reply with its attempt number; attempts is 5, but the fourth reply, OK,
        // ends the loop.
        api.retryStateTunnel(chain, { state, attempt -> asked += state to attempt; state == "OK" }, attempts = 5) { a, n ->
            a.status("n$n")
        }
        idle()
        // The first send goes out at once, with no wait before it.
        assertEquals(1, fake.received.size)
        // Waits before attempts 2, 3 and 4: 1000, 1000 and 2000 ms.
        idleFor(999)
        assertEquals(1, fake.received.size)
        idleFor(1)
        assertEquals(2, fake.received.size)
        idleFor(1000)
        assertEquals(3, fake.received.size)
        idleFor(1999)
        assertEquals(3, fake.received.size)
        idleFor(1)
        assertEquals(4, fake.received.size)

        // The block builds its argument from the same attempt number that arg2 carries, so attempt
        // 4 sent n4.
        assertEquals(listOf(1, 2, 3, 4), fake.arg2)
        assertEquals("n4", fake.received[3].getBundle(Invocation.ARGS)!!.getString("0"))
        assertEquals(listOf("BUSY" to 1, "BUSY" to 2, "BUSY" to 3, "OK" to 4), asked)
        // Only the accepted state reaches the callback.
        assertEquals(listOf("OK"), chain.states)
    }

    @Test
    fun retryLoopStopsAtTheAttemptLimit() {
        // With repeatLast every message is answered BUSY, so only the attempt limit can end the
        // loop.
        val fake = PaymentAppFake(app, listOf(PaymentAppFake.state("BUSY")), repeatLast = true)
        val api = app.createProxyInstance(PayApi::class.java, fake.process)
        val log = RecordingLog()
        // The third argument supplies the log that records each resend.
        val logged = app.createProxyInstance(PayApi::class.java, fake.process, { log })
        val chain = Recorder()
        val asked = mutableListOf<Int>()

        logged.retryStateTunnel(chain, { _, attempt -> asked += attempt; false }, attempts = 3, delay = 10) { a, _ -> a.pay(1) }
        // 60 s is far beyond every wait here, so the loop always runs to its end.
        idleFor(60_000)
        assertEquals(3, fake.received.size)
        // The last attempt's state is passed on without asking done.
        assertEquals(listOf(1, 2), asked)
        assertEquals(listOf("BUSY"), chain.states)
        // Each resend is logged at debug level under the affiliation.
        assertEquals(listOf("pay" to 3, "pay" to 3), log.lines.map { it.first to it.second })

        // Out-of-range counts are clamped: 0 is a single attempt, 20 is ten.
        val once = Recorder()
        // received goes from 3 to 4: a single send.
        api.retryStateTunnel(once, { _, _ -> false }, attempts = 0) { a, _ -> a.pay(2) }
        idleFor(60_000)
        assertEquals(4, fake.received.size)
        assertEquals(listOf("BUSY"), once.states)
        api.retryStateTunnel(Recorder(), { _, _ -> false }, attempts = 20, delay = 0) { a, _ -> a.pay(3) }
        idleFor(60_000)
        // Ten more sends, from 4 to 14, with no delay between them.
        assertEquals(14, fake.received.size)

        // A timeout is a failed attempt too.
        val silent = PaymentAppFake(app, emptyList())
        val timeouts = Recorder()
        // timeout 100 ends each attempt, so both attempts fit inside the 1000 ms idled.
        app.createProxyInstance(PayApi::class.java, silent.process)
            .retryStateTunnel(timeouts, { _, _ -> false }, attempts = 2, delay = 0, timeout = 100) { a, _ -> a.pay(4) }
        idleFor(1_000)
        assertEquals(2, silent.received.size)
        assertEquals(listOf("TIMEOUT"), timeouts.states)
    }

    @Test
    fun pairRepliesCarryResultAndState() {
        val fake = PaymentAppFake(app, listOf(PaymentAppFake.state("BUSY", 7), PaymentAppFake.state("OK", 8)))
        val api = app.createProxyInstance(PayApi::class.java, fake.process)
        val pairs = mutableListOf<Pair<Int?, String>>()
        val callback = object : PairCallback<Int, String> {
            override val timeoutState = "TIMEOUT"
            override val defaultState = "FAILED"
            override fun invoke(result: Int?, state: String) {
                pairs += result to state
            }
        }

        // The first reply, 7 with BUSY, fails done; with delay 0 the second goes out, and only 8
        // with OK reaches the callback.
        api.retryPairTunnel(callback, { result, state, _ -> result == 8 && state == "OK" }, delay = 0) { a, _ -> a.status("p") }
        idleFor(10)
        assertEquals(2, fake.received.size)
        assertEquals(listOf(8 to "OK"), pairs)

        // A result of another type is dropped; the state still arrives.
        val other = PaymentAppFake(app, listOf(PaymentAppFake.state("OK", "seven")))
        app.createProxyInstance(PayApi::class.java, other.process).sendPairTunnel(callback) { a, _ -> a.pay(1) }
        idle()
        assertEquals(null to "OK", pairs.last())
    }

    @Test
    fun failuresBecomeStates() {
        // Replies in order: an error for plain, an error for wrapped, and state 42 for typed.
        val fake = PaymentAppFake(app, listOf(PaymentAppFake.error("boom"), PaymentAppFake.error("boom"), PaymentAppFake.state(42)))
        val api = app.createProxyInstance(PayApi::class.java, fake.process)
        val plain = Recorder()
        val wrapped = Recorder()
        val typed = Recorder()

        api.sendTunnel(plain) { a, _ -> a.pay(1) }
        idle()
        api.sendTunnel(wrapped.wrapSingleState { "E:${it.message}" }) { a, _ -> a.pay(2) }
        idle()
        // A reply that is not of the state's type is a failure.
        api.sendTunnel(typed.replaceSingleStateWith("WRONG")) { a, _ -> a.pay(3) }
        idle()

        // With no mapping, an error reply gives the chain's defaultState.
        assertEquals(listOf("FAILED"), plain.states)
        assertEquals(listOf("E:boom"), wrapped.states)
        // 42 is an Int where the chain expects a String, so the replacement state is used.
        assertEquals(listOf("WRONG"), typed.states)
    }

    @Test
    fun unboundServiceReturnsTheConnectionErrorAndFails() {
        val fake = PaymentAppFake(app, listOf(PaymentAppFake.state("OK")))
        // Robolectric makes binding fail for intents with the action "utl", so the proxy never
        // reaches the fake.
        shadowOf(app).declareActionUnbindable("utl")
        val errors = mutableListOf<String>()
        val handler = object : ExceptionHandler {
            override fun onException(method: java.lang.reflect.Method, error: Throwable) {
                errors += "${method.name}: ${error.message}"
            }
        }
        // connectionError is what proxy calls return when the service cannot be bound;
        // exceptionHandler receives the bind failure together with the method.
        val api = app.createProxyInstance(PayApi::class.java, fake.process, exceptionHandler = handler, connectionError = -1)
        val chain = Recorder()

        val returned = api.sendTunnel(chain) { a, _ -> a.status("x") }
        idle()

        assertEquals(-1, returned)
        assertEquals(1, errors.size)
        // The message names the failing method and starts with "!bind".
        assertTrue(errors[0], errors[0].startsWith("status: !bind"))
        assertEquals(listOf("FAILED"), chain.states)
        // Nothing reached the fake, and the chain got its defaultState.
        assertEquals(0, fake.received.size)
        // A plain call outside a send tells the handler once too.
        assertEquals(-1, api.status("y"))
        idle()
        assertEquals(2, errors.size)
        // The proxy is also the ExceptionHandler and hands those calls on.
        (api as ExceptionHandler).onException(PayApi::class.java.getMethod("pay", Long::class.java), IllegalStateException("x"))
        assertEquals("pay: x", errors.last())
    }

    @Test
    fun rejectsClassesAndObjectsThatAreNoProxies() {
        val fake = PaymentAppFake(app, emptyList())
        // A proxy cannot be made for a class; proxy-only helpers called on a plain object fail
        // with ReplyException.
        assertThrows(IllegalArgumentException::class.java) { app.createProxyInstance(String::class.java, fake.process) }
        assertThrows(ReplyException::class.java) { "text".asSender<Any>() }
        assertThrows(ReplyException::class.java) { "text".sendTunnel(Recorder()) { _, _ -> null } }
    }

    @Test
    fun sendIntentSafelyLogsAndReturnsNullOnAFailingMessenger() {
        val broken = Messenger(object : Binder() {
            // Every transaction throws RemoteException, so each send through this messenger fails.
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = throw RemoteException("gone")
        })
        val intent = Intent().putExtra("k", 1)
        val log = RecordingLog()

        assertNull(broken.sendIntentSafely(intent, log))
        assertEquals(1, log.lines.size)
        val (tag, level, entry) = log.lines[0]
        // With no affiliation involved, the failure is logged under the log's default tag "test",
        // at level 5.
        assertEquals("test" to 5, tag to level)
        assertTrue(entry.error is RemoteException)
        // Below the warning level nothing is written, and the failure is still swallowed.
        assertNull(broken.sendIntentMessage(intent, RecordingLog(6)))
        assertNull(broken.sendIntentSafely(intent, null))

        // Without extras or messenger nothing is sent.
        val fake = PaymentAppFake(app, emptyList())
        // An Intent without extras is not sent: null comes back and nothing is logged.
        assertNull(fake.messenger.sendIntentSafely(Intent(), log))
        assertNull((null as Messenger?).sendBundleTo(Bundle(), null))
        // The "_attempt" extra becomes the message's arg2, and a successful send returns the
        // messenger itself.
        assertSame(fake.messenger, fake.messenger.sendIntentSafely(Intent().putExtra("_attempt", 4), log))
        idle()
        assertEquals(listOf(4), fake.arg2)
        // Still one line, because the successful sends logged nothing.
        assertEquals(1, log.lines.size)
    }
}
