package stubserver

import app.data.weather.AppRepository
import app.network.client.ApiClientFactory
import com.faty.model.ApiResult
import com.faty.model.FeedbackBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppRepositoryTest {
    private val server = StubServer().start().also { System.setProperty("api.base.url", it.baseUrl) }
    private val repository = AppRepository()

    @After
    fun tearDown() = server.stop()

    private fun error(result: ApiResult<*>) = (result as ApiResult.Error).exception.message

    @Test
    fun smsCodeThenLoginWithIt() = runBlocking {
        val phone = "13812345678"
        assertTrue(repository.getSMS(mapOf("reqAppSource" to "hxtqy"), phone, "login") is ApiResult.Success)
        val code = server.smsCode(phone)!!
        assertEquals("token过期", error(repository.login(mapOf("token" to "unknown"), phone, code)))

        val token = ApiClientFactory(2).create().getToken(mapOf("appSource" to "hxtqy"), "device-1").data.token!!
        val headers = mapOf("token" to token, "deviceId" to "device-1")
        val wrong = if (code == "0000") "1111" else "0000"
        assertEquals("验证码错误", error(repository.login(headers, phone, wrong)))
        val login = repository.login(headers, phone, code) as ApiResult.Success
        assertNotNull(login.data.token)
        assertEquals("验证码错误", error(repository.login(headers, phone, code)))
    }

    @Test
    fun feedbackIsStoredAndInvalidPhoneRefused() = runBlocking {
        val bean = FeedbackBean().apply { appSource = "hxtqy"; content = "太慢"; contactInformation = "13812345678"; feedbackType = 11 }
        assertTrue(repository.feedback(bean) is ApiResult.Success)
        assertEquals("太慢", server.feedbacks.single().get("content").asString)
        assertEquals(11, server.feedbacks.single().get("feedbackType").asInt)
        assertEquals("手机号码格式错误", error(repository.getSMS(emptyMap(), "123", "login")))
    }
}
