/*
 * Runs the RPC helper functions on Robolectric's main looper against a PaymentAppFake. The first
 * test sends one call through each dispatch helper in turn, so each call takes the fake's next
 * scripted reply. The looper is idled between calls because replies arrive as main-looper
 * messages. The second test covers the registry helpers: reply-error detection, modifier lookups,
 * annotation lookups keyed by module name, and request creation.
 */
package io.renbeza.client.meta.coroutine

import android.app.Application
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InvocationsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by millis and runs every message due by then; the fake's
     * answers and the retry waits fire only inside these calls.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Retention(AnnotationRetention.RUNTIME)
    annotation class Audited

    interface AuditedApi {
        @Audited
        fun audited()
        fun plain()
    }

    private val modifier = Registry.Modifier<Boolean>("verbose")

    @After
    fun clear() {
        // Removes the modifier's value so a setting made in one test does not reach the next; with
        // no value, isEnabledFor reads false.
        Registry[modifier] = null
    }

    @Test
    fun facadeReachesThePaymentAppThroughTheRpcFunctions() {
        // Replies are used in arrival order: 1 OK for the typed call, 2 BUSY and 3 OK for the
        // retried call, 4 OK for the chain, 5 OK for the pair and 6 the error for the wrapped
        // chain.
        val fake = PaymentAppFake(app, listOf("OK", "BUSY", "OK", "OK", "OK").map { PaymentAppFake.state(it) } + PaymentAppFake.error("boom"))
        val api = callNamed(app, PayApi::class.java, "utl", fake.affiliation)
        val typed = Recorder()
        val untyped = Recorder()
        val retried = Recorder()
        val pairs = mutableListOf<Pair<Any?, String>>()
        val wrapped = Recorder()

        dispatchTypedMinimal(api, String::class.java, typed) { a, n -> a.status("t$n") }
        idleFor(0)
        // The first attempt gets BUSY, which done rejects, and the resend follows a 1000 ms wait,
        // so the clock is advanced that far.
        emitTypedBare(api, String::class.java, retried, { state, _ -> state == "OK" }) { a, _ -> a.pay(1) }
        idleFor(1_000)
        dispatchChain(api, untyped, 100L, null, true) { a, _ -> a.pay(2) }
        idleFor(0)
        dispatchDualMinimal(api, Int::class.javaObjectType, String::class.java, object : PairCallback<Int, String> {
            override val timeoutState = "TIMEOUT"
            override val defaultState = "FAILED"
            override fun invoke(result: Int?, state: String) {
                pairs += result to state
            }
        }) { a, _ -> a.pay(3) }
        idleFor(0)
        dispatchTypedMinimal(api, String::class.java, wrapChain(wrapped) { "E:${it.message}" }) { a, _ -> a.pay(4) }
        idleFor(0)

        assertEquals(listOf("OK"), typed.states)
        assertEquals(listOf("OK"), retried.states)
        assertEquals(listOf("OK"), untyped.states)
        assertEquals(listOf(null to "OK"), pairs)
        assertEquals(listOf("E:boom"), wrapped.states)
        // arg2 carries each send's attempt number; only the retried call's second send has 2.
        assertEquals(listOf(1, 1, 2, 1, 1, 1), fake.arg2)
        assertSame(app, wrapValue<PayApi>(api).context)
        assertEquals(fake.process, wrapValue<PayApi>(api).process())
    }

    @Test
    fun helpersAnswerFromTheRegistry() {
        // A ReplyException counts even as the cause of another throwable; a plain message does
        // not.
        assertTrue(isReplyError(IllegalStateException(ReplyException("x"))))
        assertFalse(isReplyError(IllegalStateException("x")))
        assertTrue(isReady())
        assertEquals("attempt", fallbackValue())

        assertFalse(isEnabledFor(modifier))
        Registry[modifier] = true
        assertTrue(isEnabledFor(modifier))
        Registry[modifier] = false
        assertFalse(isEnabledFor(modifier))

        val fake = PaymentAppFake(app, emptyList())
        val audited = AuditedApi::class.java.getMethod("audited")
        // Nothing is registered for Audited yet, so the lookup fails.
        assertThrows(ReplyException::class.java) { findAnnotation(audited, fake.process, true) }
        val interceptor = Interceptor { deliver -> deliver(null) }
        Registry.register(Audited::class.java, interceptor, "utl")
        val (found, annotation) = findAnnotation(audited, fake.process, true)
        assertSame(interceptor, found)
        assertTrue(annotation is Audited)
        // The registration is tied to "utl", so module "other" finds nothing.
        assertThrows(ReplyException::class.java) { findNamedAnnotation(audited, "other", fake.affiliation, false) }
        assertThrows(ReplyException::class.java) {
            findAnnotation(AuditedApi::class.java.getMethod("plain"), fake.process, false)
        }

        assertTrue(createRequest(app, null, fake.process).enforceProcess)
        assertFalse(createNamedRequestEnforced(app, null, "utl", fake.affiliation, null, null, null, false).enforceProcess)
        assertEquals(fake.process, createNamedRequest(app, null, "utl", fake.affiliation).process)
    }
}
