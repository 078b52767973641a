package com.soltevel.tpms.account

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Shares one stand-in server per test class and waits on work that ends on other threads. */
abstract class AccountTestBase {
    @Before
    fun pointAtServer() {
        System.setProperty("api.base.url", server.baseUrl)
    }

    fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(cond())
    }

    companion object {
        val server: StubServer by lazy { StubServer().start() }
    }
}
