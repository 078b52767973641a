/*
 * Robolectric tests of LoginActivity's SMS login against the shared stub server. The flow requests
 * a code, reads it back from the server, ticks the agreement and logs in. The tests then check the
 * stored session, the result code and the LoginEvent posted on EventBus.
 */
package com.soltevel.tpms.account

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.common.util.SpHelper
import com.data.model.LoginEvent
import com.soltevel.tpms.login.LoginActivity
import com.yn.weather.huixing.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : AccountTestBase() {
    private val phone = "13812345678"
    /**
     * Set by onLogin while the test is registered with EventBus. Null means no LoginEvent arrived.
     */
    private var event: LoginEvent? = null

    @Subscribe
    fun onLogin(e: LoginEvent) {
        event = e
    }

    private fun open() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun requestCode(act: LoginActivity, number: String = phone) {
        act.findViewById<EditText>(R.id.et_phone).setText(number)
        act.findViewById<View>(R.id.tv_get_sms).performClick()
    }

    private fun loginWithServerCode(act: LoginActivity) {
        requestCode(act)
        // Waits for the send-success toast so that the server has issued the code before it is
        // read back.
        waitFor { ShadowToast.getTextOfLatestToast() == "短信发送成功" }
        act.findViewById<EditText>(R.id.et_sms).setText(server.smsCode(phone))
        // The button is enabled once a valid phone and code are filled in, but login still needs
        // the agreement ticked.
        assertTrue(act.findViewById<View>(R.id.tv_btn).isEnabled)
        act.findViewById<View>(R.id.iv_select_agree).performClick()
        act.findViewById<View>(R.id.tv_btn).performClick()
        waitFor { act.isFinishing }
    }

    @Test
    fun smsThenLoginFetchesTokenFirstAndStoresSession() {
        // Registered only around the login, so onLogin captures the event this test triggers.
        EventBus.getDefault().register(this)
        val act = open()
        loginWithServerCode(act)
        EventBus.getDefault().unregister(this)
        // Login finishes while the countdown started by the code request still shows 59s.
        assertEquals("重新获取（59s）", act.findViewById<TextView>(R.id.tv_get_sms).text.toString())
        // 200 is the result code LoginActivity sets on success.
        assertEquals(200, shadowOf(act).resultCode)
        assertTrue(SpHelper.getBoolean("is_login"))
        assertEquals(phone, SpHelper.getString("login_phone"))
        assertFalse(SpHelper.getString("login_token").isNullOrEmpty())
        assertEquals("isLogin", event?.msg)
    }

    @Test
    fun expiredTokenIsRefetchedAndLoginRetried() {
        // A stale saved token must be replaced by a fresh one, and login must still succeed.
        SpHelper.put("login_token", "stale")
        loginWithServerCode(open())
        assertTrue(SpHelper.getBoolean("is_login"))
        assertNotEquals("stale", SpHelper.getString("login_token"))
    }

    @Test
    fun phoneAndCodeChecks() {
        // A number starting with 12 fails the phone check, so the server never issued a code for
        // it.
        requestCode(open(), "12812345678")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertNull(server.smsCode("12812345678"))

        var act = open()
        act.findViewById<EditText>(R.id.et_phone).setText(phone)
        act.findViewById<EditText>(R.id.et_sms).setText("1234")
        // Without the agreement ticked, login is refused before the code is checked.
        act.findViewById<View>(R.id.tv_btn).performClick()
        assertEquals("登录需要同意用户协议", ShadowToast.getTextOfLatestToast())

        act = open()
        act.findViewById<EditText>(R.id.et_phone).setText(phone)
        act.findViewById<EditText>(R.id.et_sms).setText("123")
        // A three-digit code leaves the button disabled, yet clicking it directly still gives the
        // wrong-code toast.
        assertFalse(act.findViewById<View>(R.id.tv_btn).isEnabled)
        act.findViewById<View>(R.id.iv_select_agree).performClick()
        act.findViewById<View>(R.id.tv_btn).performClick()
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast())
    }
}
