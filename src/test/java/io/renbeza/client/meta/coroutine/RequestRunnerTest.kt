/*
 * Checks runAndReply on requests built for a PaymentAppFake. A block's result is returned to the
 * caller, while a thrown failure is logged, replied as an error and turned into null. An
 * interceptor set through Registry.current receives a delivery function for every outcome and
 * decides where it goes and whether the failure is also replied to the request's own messenger.
 * The interceptor is removed after each test so it cannot reach the next one.
 */
package io.renbeza.client.meta.coroutine

import android.app.Application
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RequestRunnerTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Runs every pending main-looper message without moving the clock; replies sent through
     * messengers arrive only then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun clearInterceptor() = Registry.current.remove()

    @Test
    fun runAndReplyReturnsTheResultAndRepliesNothing() {
        val fake = PaymentAppFake(app, emptyList())
        val log = RecordingLog()
        val request = app.newRequest(fake.messenger, fake.process, logProvider = { log })

        // On success with no interceptor, the value comes back and nothing is sent or logged.
        assertEquals("done", request.runAndReply { "done" })
        idle()
        assertEquals(0, fake.received.size)
        assertEquals(0, log.lines.size)
    }

    @Test
    fun runAndReplyLogsAndRepliesAThrownFailure() {
        val fake = PaymentAppFake(app, emptyList())
        val log = RecordingLog()
        val request = app.newNamedRequest(fake.messenger, "utl", fake.affiliation, logProvider = { log })

        val result: String? = request.runAndReply { throw IllegalStateException("broken") }
        idle()

        assertNull(result)
        // Logged at error level under the affiliation, with the throwable.
        assertEquals(1, log.lines.size)
        val (tag, level, entry) = log.lines[0]
        // The tag comes from the affiliation, "pay", not the log's default tag.
        assertEquals("pay" to 6, tag to level)
        assertTrue(entry.error is IllegalStateException)
        // Any other throwable is replied wrapped; a ReplyException as it is.
        assertEquals("!reply", fake.received.single().getString(Invocation.ERROR))
        request.runAndReply<RpcRequest, Unit> { throw ReplyException("own") }
        idle()
        assertEquals("own", fake.received[1].getString(Invocation.ERROR))

        // Without a messenger the failure goes to the process's service.
        val bound = PaymentAppFake(app, emptyList())
        // bound is never handed a messenger; the error reaches it only by binding its process
        // intent.
        app.newRequest(null, bound.process).runAndReply<RpcRequest, Unit> { throw ReplyException("to service") }
        idle()
        assertEquals("to service", bound.received.single().getString(Invocation.ERROR))
    }

    @Test
    fun interceptorTakesTheOutcomeAndDecidesOnReplying() {
        val fake = PaymentAppFake(app, emptyList())
        val other = PaymentAppFake(app, emptyList())
        val request = app.newRequest(fake.messenger, fake.process, handlerOrLooper = Looper.getMainLooper())
        // This interceptor returns deliver's own result, and with it the failure is not replied to
        // fake.
        val declining = Interceptor { deliver -> deliver(other.messenger) }
        Registry.current.set(declining)

        request.runAndReply<RpcRequest, Unit> { throw IllegalStateException("x") }
        assertEquals(3, request.runAndReply<RpcRequest, Int> { 3 })
        idle()
        // Both outcomes went to the interceptor's target; the failure was not replied.
        assertEquals(listOf("!reply", null), other.received.map { it.getString(Invocation.ERROR) })
        // A successful value travels as the STATE entry, with no ERROR.
        assertEquals(3, other.received[1].getInt(Invocation.STATE))
        assertEquals(0, fake.received.size)

        // An interceptor that asks for it gets the failure replied as well.
        val replying = Interceptor { deliver -> deliver(other.messenger); true }
        Registry.current.set(replying)
        request.runAndReply<RpcRequest, Unit> { throw ReplyException("y") }
        request.runAndReply<RpcRequest, Unit> { throw IllegalArgumentException("z") }
        idle()
        assertEquals(listOf("y", "!reply"), fake.received.map { it.getString(Invocation.ERROR) })
        // marker hands back the interceptor currently set.
        assertSame(replying, Helpers.marker())
    }
}
