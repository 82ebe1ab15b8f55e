/*
 * Checks the suspending send helpers. sendAndAwait resumes with the reply's state or with one of
 * the caller's error values, and sendAndAwaitPair resumes with a result and state pair. Each call
 * starts undispatched on the test thread and suspends on its first send. It resumes when idleFor
 * lets the main looper deliver the fake's reply or fire the timeout. The last case puts this
 * process at cached importance through ActivityManager's shadow.
 */
package io.renbeza.client.meta.coroutine

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.Process
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SuspendRetryTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Starts [block] on the test thread; it runs up to its first suspension and resumes where the reply arrives. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun <V> start(block: suspend () -> V): Deferred<V> =
        GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { block() }

    /**
     * Asserts completion first, so runBlocking only collects a finished value and a
     * still-suspended call fails instead of hanging.
     */
    private fun <V> Deferred<V>.result(): V {
        assertTrue(isCompleted)
        return runBlocking { await() }
    }

    private fun PayApi.await(done: ((String, Int) -> Boolean)? = null) = start {
        // delay 0 and timeout 100 keep the waits short; the error strings come back as results, so
        // each kind of failure is told apart by value.
        sendAndAwait(done, delay = 0, ipcError = "IPC", timeoutError = "TIMEOUT", backgroundedError = "BACKGROUND", timeout = 100) { a, _ ->
            a.pay(1)
        }
    }

    @Test
    fun sendAndAwaitResumesWithTheReplyOrTheMatchingError() {
        val fake = PaymentAppFake(app, listOf(PaymentAppFake.state("OK"), PaymentAppFake.error("boom")))
        val api = app.createProxyInstance(PayApi::class.java, fake.process)

        val reply = api.await()
        // Still suspended: the reply is a main-looper message that has not run yet.
        assertFalse(reply.isCompleted)
        idleFor(0)
        assertEquals("OK", reply.result())

        val failed = api.await()
        idleFor(0)
        // An error reply resumes with ipcError, not with its message.
        assertEquals("IPC", failed.result())

        // The payment app has no answer left: the wait runs out.
        val timedOut = api.await()
        idleFor(100)
        // No replies remain, so the call resumes with timeoutError once its 100 ms run out.
        assertEquals("TIMEOUT", timedOut.result())

        // A backgrounded app reports its own error for the missing reply.
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(manager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            pid = Process.myPid()
            processName = app.packageName
            // At cached importance this process counts as backgrounded, so the next missing reply
            // yields backgroundedError instead.
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        val backgrounded = api.await()
        idleFor(100)
        assertEquals("BACKGROUND", backgrounded.result())
        // One send for each of the four calls.
        assertEquals(4, fake.received.size)
    }

    @Test
    fun sendAndAwaitRetriesUntilDone() {
        val fake = PaymentAppFake(app, listOf("BUSY", "OK", "LATER").map { PaymentAppFake.state(it) })
        val api = app.createProxyInstance(PayApi::class.java, fake.process)

        val done = api.await { state, _ -> state == "OK" }
        idleFor(10)
        assertEquals("OK", done.result())
        // Done at the second attempt; the third reply, LATER, is never used.
        assertEquals(2, fake.received.size)

        // A timeout is never done: it is retried, and the last attempt's outcome is the result.
        val silent = PaymentAppFake(app, emptyList())
        val timedOut = app.createProxyInstance(PayApi::class.java, silent.process).await { _, _ -> true }
        idleFor(1_000)
        assertEquals("TIMEOUT", timedOut.result())
        // Three sends went out, each ending in a 100 ms timeout.
        assertEquals(3, silent.received.size)
    }

    @Test
    fun sendAndAwaitPairResumesWithResultAndState() {
        val fake = PaymentAppFake(app, listOf(PaymentAppFake.state("OK", 5)))
        val api = app.createProxyInstance(PayApi::class.java, fake.process)

        val pair = start {
            // The reply's result 5 and state OK come back together as a Pair.
            api.sendAndAwaitPair<PayApi, Int, String>(ipcError = "IPC", timeoutError = "TIMEOUT") { a, _ -> a.status("p") }
        }
        idleFor(0)
        assertEquals(5 to "OK", pair.result())

        val timedOut = start {
            api.sendAndAwaitPair<PayApi, Int, String>(ipcError = "IPC", timeoutError = "TIMEOUT", timeout = 50) { a, _ -> a.pay(1) }
        }
        idleFor(50)
        // The timed-out pair carries no result.
        assertEquals(null to "TIMEOUT", timedOut.result())
    }
}
