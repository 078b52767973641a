/*
 * Tests KeyInfro.getAcccount against a local StubServer. Each AccountCallBack call is recorded in
 * order, and a latch waits for the asynchronous answers.
 */
package com.ny.key

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class KeyInfroTest {
    private val server = StubServer().start()
    private val calls = CopyOnWriteArrayList<String>()
    private val latch = CountDownLatch(1)
    private val callBack = object : AccountCallBack {
        override fun zijieInfro(ak: String, sk: String) = record("zijie $ak $sk")
        override fun baiduInfro(ak: String, sk: String) = record("baidu $ak $sk")
        override fun callshowInfro(appKey: String) = record("callshow $appKey")
        override fun jishuInfro(appKey: String) = record("jishu $appKey")
        override fun error() = record("error")
        // Opens the latch after four key callbacks or the first error, which is everything either
        // test expects to see.
        private fun record(call: String) { calls.add(call); if (calls.size == 4 || call == "error") latch.countDown() }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun keysFromServerReachOneCallbackPerType() {
        KeyInfro.getAcccount("hxtqy", false, "sample", callBack)
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        // The server's default answer must yield one callback per key type, in the order zijie,
        // baidu, callshow, jishu.
        assertEquals(
            listOf("zijie zj-ak-0001 zj-sk-0001", "baidu bd-ak-0002 bd-sk-0002", "callshow cs-key-0003", "jishu js-key-0004"),
            calls
        )
    }

    @Test
    fun brokenAnswerCallsErrorAndNon200CallsNothing() {
        // A 200 answer whose data KeyInfro cannot read must lead to error and nothing else.
        server.accountAnswer = { 200 to "{\"code\":200,\"data\":\"bm90IGpzb24=\"}" }
        KeyInfro.getAcccount("hxtqy", false, "sample", callBack)
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("error"), calls)

        calls.clear()
        val served = CountDownLatch(1)
        // A non-200 answer triggers no callback at all. The test therefore waits until the server
        // has answered, then allows half a second for any stray call.
        server.accountAnswer = { served.countDown(); 500 to "{}" }
        KeyInfro.getAcccount("hxtqy", false, "sample", callBack)
        assertTrue(served.await(10, TimeUnit.SECONDS))
        Thread.sleep(500)
        assertEquals(emptyList<String>(), calls)
    }
}
