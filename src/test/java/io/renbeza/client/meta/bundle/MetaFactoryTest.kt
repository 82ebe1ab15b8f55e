/*
 * Checks that metaOf and MetaFactory.meta map a known name to the type's own constant object and
 * any other name to a cached unknown value of that type. It also checks that asMeta hands meta
 * values back unchanged, and that a type with no meta values makes the lookup throw.
 */
package io.renbeza.client.meta.bundle

import io.renbeza.client.Privilege
import io.renbeza.client.Privileges
import io.renbeza.client.RenbezaKeyType
import io.renbeza.client.RenbezaKeyTypes
import io.renbeza.client.domain.PaymentProcessor
import io.renbeza.client.domain.PaymentProcessors
import io.renbeza.client.domain.TransactionCvm
import io.renbeza.client.domain.TransactionCvms
import io.renbeza.client.domain.TransactionState
import io.renbeza.client.domain.TransactionStates
import io.renbeza.client.domain.TransactionType
import io.renbeza.client.domain.TransactionTypes
import io.renbeza.client.transaction.TippingVariant
import io.renbeza.client.transaction.TippingVariants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class MetaFactoryTest {

    @Test
    fun knownNamesGiveConstantsAndUnknownNamesStandIns() {
        // Each pair is a type and one of its constants, and the loop runs the same checks on every
        // pair, so covering another type takes one more pair.
        val known = listOf(
            TransactionType::class.java to TransactionTypes.PAYMENT,
            TransactionState::class.java to TransactionStates.APPROVED,
            TransactionCvm::class.java to TransactionCvms.PIN,
            TippingVariant::class.java to TippingVariants.TIP_BEFORE_TAP,
            Privilege::class.java to Privileges.LOGIN,
            PaymentProcessor::class.java to PaymentProcessors.WORLDPAY_US,
            RenbezaKeyType::class.java to RenbezaKeyTypes.PIN,
        )
        for ((type, constant) in known) {
            // Hyphens in place of underscores still find the constant object itself, so the lookup
            // treats the two separators alike.
            assertSame(constant, constant.name.replace('_', '-') metaOf type)
            val unknown = "NEW-${type.simpleName}" metaOf type
            assertTrue(type.isInstance(unknown))
            assertEquals("*NEW_${type.simpleName}", unknown.toString())
            assertTrue((unknown as MetaValue).unknown)
            // Spaces around the name are dropped and the unknown value is cached, so a later
            // lookup of the same name returns the same object.
            assertSame(unknown, " NEW_${type.simpleName} " metaOf type)
            // Case matters: a lower-case name is a different name and gets its own unknown value.
            assertNotSame(unknown, "new_${type.simpleName}" metaOf type)
        }
    }

    @Test
    fun standInsAnswerTheirTypesRules() {
        assertFalse(("SETTLED" metaOf TransactionState::class.java).final)
        val variant = "LATER" metaOf TippingVariant::class.java
        // Flags that an unknown variant cannot know come back null, while unknown is true.
        assertEquals(listOf(null, null, true), listOf(variant.total, variant.beforeTap, variant.unknown))
        // A null name still gives a value, and that value is named UNKNOWN.
        assertEquals("UNKNOWN", MetaFactory.meta(Privilege::class.java, null).name)
    }

    @Test
    fun asMetaAndUnsupportedTypes() {
        assertSame(Privileges.CONFIG, Privileges.CONFIG.asMeta())
        val value = "OTHER" metaOf TransactionType::class.java
        assertSame(value, value.asMeta())
        assertNull("text".asMeta())
        // String has no meta values, so the lookup throws, and the message shows the class and the
        // rejected name.
        val failure = assertThrows(RuntimeException::class.java) { "X" metaOf String::class.java }
        assertTrue(failure.message!!.contains("!constant: java.lang.String[X]"))
    }
}
