/*
 * Checks that UtilityModule reports fixed settings and a fixed build timestamp, and that
 * getSettings hands back one and the same Settings instance on every call.
 */
package io.renbeza.client.meta.codec

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class UtilityModuleTest {

    @Test
    fun describesTheUtilityModule() {
        val settings = UtilityModule.getSettings()
        assertEquals(ModuleBase.Settings(0, 164, "7", ""), settings)
        assertSame(settings, UtilityModule.getSettings())
        assertEquals(1782309201742L, UtilityModule.getBuildTimestamp())
    }
}
