/*
 * Runs a phone-number login screen. The user enters a phone number, requests an SMS code, types
 * the 4-digit code, ticks the agreement box and submits. A main-looper Handler runs the resend
 * countdown and shares countdownSeconds and canRequestSms with the SMS click. Login needs a token
 * stored in SpHelper under login_token; if none is stored, fetchToken gets one on an IO coroutine
 * and then calls submitLogin, which passes the phone number and code to AuthViewModel. The
 * observers set up in observeViewModel handle the results: a login stores the session, posts a
 * LoginEvent and closes the screen, and a token-expired error calls fetchToken again.
 */
package com.soltevel.tpms.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import lib.viewmodel.ext.provide
import com.data.model.LoginData
import com.data.model.LoginEvent
import com.soltevel.tpms.base.BaseActivity
import com.widget.span.AgreementTextBuilder
import com.yn.weather.huixing.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.network.client.ApiClientFactory
import common.web.view.page.WebHelper
import app.location.city.ViewClickHelper
import app.location.city.DeviceUtils
import app.common.util.SpHelper
import app.location.city.StatusBarHelper
import app.common.util.isNetworkConnected
import app.location.city.showMessage as showToast
import core.validate.common.PhoneUtils

class LoginActivity : BaseActivity<AuthViewModel>() {

    /**
     * Seconds left before another SMS code can be requested. The SMS click resets it to 60, and
     * each countdown tick lowers it by one.
     */
    var countdownSeconds = 60

    /**
     * Blocks the SMS click while a countdown runs. The handler clears it on the first tick and
     * sets it again when the count reaches zero.
     */
    var canRequestSms: Boolean = true
    /**
     * Message code shared by the SMS click and the handler. The handler ignores any other code.
     */
    val countdownMessageWhat = 1

    /**
     * Each tick schedules the next one a second later, so the countdown runs on the main thread
     * and can change views directly. Trace: the click sets 60, the first tick runs at once and
     * shows 59s, and later ticks show 58s down to 1s. The tick that reaches 0 re-enables the
     * button about 59 seconds after the click.
     */
    private val countdownHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == countdownMessageWhat) {
                countdownSeconds--
                if (countdownSeconds > 0) {
                    canRequestSms = false
                    sendEmptyMessageDelayed(countdownMessageWhat, 1000)
                    findViewById<TextView>(R.id.tv_get_sms).text = "重新获取（${countdownSeconds}s）"
                    findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#CCCCCC"))

                } else {
                    canRequestSms = true
                    // Clears any stray queued tick so the countdown stops at zero.
                    removeCallbacksAndMessages(null)
                    findViewById<TextView>(R.id.tv_get_sms).text = "重新获取"
                    findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#383838"))
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun createViewModel(): AuthViewModel = provide(AuthViewModel::class, null, null)

    override fun initView(savedInstanceState: Bundle?) {
        // Writes these two flags as true every time the screen is created, before anything else
        // runs.
        SpHelper.put("isMineNative",true)

        SpHelper.put("isFirst",true)

        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setStatusBar(this, false)

        // Matched by the unregister in onDestroy, so the activity is not left registered after it
        // closes.
        EventBus.getDefault().register(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }

        // The agreement box starts unticked on every open, so checkAgreement blocks login until
        // the user taps it.
        findViewById<ImageView>(R.id.iv_select_agree).isSelected = false

        AgreementTextBuilder.of(findViewById(R.id.tv_agreement))
            .append("登录即表示同意")
            .append("《用户协议》")
            .setColor(Color.parseColor("#4989FF"))
            .appendSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebHelper.openAgreement(this@LoginActivity, "user_agreement", "用户协议")
                }

                // Overrides the span's default link drawing to use the agreement colour and remove
                // the underline. The privacy span below does the same.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.color4989ff)
                    ds.isUnderlineText = false
                }
            })
            .append("和")
            .append("《隐私政策》")
            .setColor(Color.parseColor("#4989FF"))
            .appendSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebHelper.openAgreement(this@LoginActivity, "privacy_agreement", "隐私协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.color4989ff)
                    ds.isUnderlineText = false
                }
            })
            .build()

        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener { onAgreeClicked(it) }

        ViewClickHelper.clickWithInterval(findViewById<TextView>(R.id.tv_get_sms), object : ViewClickHelper.ClickAction {
            override fun perform() {
                if (!isNetworkConnected()) {
                    showToast("网络请求错误，请检查网络状态")
                    return
                }
                // The phone number must be exactly 11 characters and pass PhoneUtils before a code
                // is requested.
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !(PhoneUtils.isValidPhone(
                        findViewById<EditText>(R.id.et_phone).getText().toString()
                    ))
                ) {
                    showToast("请输入正确的手机号码")
                    return
                }
                // This check comes after the network and phone checks, so an invalid number still
                // shows its message during a countdown.
                if (!canRequestSms) {
                    return
                }
                val params = mutableMapOf<String, Any>()
                params["reqAppSource"] = "hxtqy"
                params["deviceId"] = DeviceUtils.deviceId()
                viewModel.getSMS(params, findViewById<EditText>(R.id.et_phone).text.toString(), "login")

                // The count is reset before the first tick, so each new request starts again from
                // 60.
                countdownSeconds = 60
                countdownHandler.sendEmptyMessage(countdownMessageWhat)

                // Moves focus to the code field so the user can type the code as soon as it
                // arrives.
                findViewById<EditText>(R.id.et_sms).requestFocus()
            }
        })

        ViewClickHelper.clickWithInterval(findViewById<TextView>(R.id.tv_btn), object : ViewClickHelper.ClickAction {
            override fun perform() {
                if (!checkAgreement()) {
                    return
                }
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 && !(PhoneUtils.isValidPhone(
                        findViewById<EditText>(R.id.et_phone).getText().toString()
                    ))
                ) {
                    showToast("请输入正确的手机号码")
                    return
                }
                if (findViewById<EditText>(R.id.et_sms).text.toString().length != 4) {
                    showToast("请输入正确的验证码")
                    return
                }
                if (!isNetworkConnected()) {
                    showToast("网络请求错误，请检查网络状态")
                    return
                }

                // Without a stored token, fetch one first; the login follows once it arrives
                val loginToken = SpHelper.getString("login_token")
                // An empty string counts the same as a missing token here.
                if (loginToken.isNullOrEmpty()) {
                    fetchToken()
                } else {
                    submitLogin()
                }
            }
        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { refreshLoginButton() }
            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<EditText>(R.id.et_sms).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { refreshLoginButton() }
            override fun afterTextChanged(s: Editable?) {}
        })

    }

    override fun initData() {

    }

    override fun observeViewModel() {
        // These observers are the only way results from AuthViewModel reach this screen: login
        // data, error text and the SMS-send result.
        viewModel.userData.observe(this, ::onLoginResult)
        viewModel.errorMessage.observe(this, ::onErrorMessage)
        viewModel.resultData.observe(this, ::onSmsSent)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops any pending countdown tick so the handler does not touch views after the activity
        // is destroyed.
        countdownHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
    }

    /**
     * Called both when no token is stored and from onErrorMessage after a token-expired error. In
     * the second case a stored token exists, so the old token goes into the request.
     */
    fun fetchToken() {
        val params = mutableMapOf<String, Any>()
        params["appSource"] = "hxtqy"
        params["reqimei"] = DeviceUtils.deviceId()
        if(!SpHelper.getString("login_token").isNullOrEmpty()){
            params["token"]=SpHelper.getString("login_token")
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Runs on a new IO-dispatcher scope that is not tied to the activity, so the
                // request can still finish after the screen closes.
                val api = ApiClientFactory(2).create()
                val res = api.getToken(params,DeviceUtils.deviceId())
                // Only code 200 with non-null data stores the token and continues to login. Any
                // other code shows the server's message, and a failed request the network message.
                if (res.code == 200) {
                    if (res.data != null) {
                        SpHelper.put("login_token", res.data.token)
                        submitLogin()
                    }

                } else {
                    showToast(res.message)
                }
            } catch (e: Exception) {
                showToast("网络请求错误，请检查网络状态")
            }
        }

    }

    /**
     * Reads the phone number and code from the fields when it is called, so text edited after the
     * click is what gets sent.
     */
    fun submitLogin() {
        val params = mutableMapOf<String, Any>()
        params["deviceId"] = DeviceUtils.deviceId()
        params["reqAppSource"] = "hxtqy"
        params["reqimei"] = DeviceUtils.deviceId()
        if(!SpHelper.getString("login_token").isNullOrEmpty()){
            params["token"]=SpHelper.getString("login_token")
        }

        // The outcome arrives later through the userData or errorMessage observers, not as a
        // return value.
        viewModel.login(params, findViewById<EditText>(R.id.et_phone).text.toString(), findViewById<EditText>(R.id.et_sms).text.toString())
    }

    /**
     * Shows the prompt only when the box is unticked, and returns the tick state for the caller to
     * stop on.
     */
    fun checkAgreement(): Boolean {
        if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected) {
            showToast("登录需要同意用户协议")
        }
        return findViewById<ImageView>(R.id.iv_select_agree).isSelected
    }

    /**
     * Runs on every edit of either field. Trailing spaces are trimmed, so "13800138000 " with code
     * "1234" gives 11 and 4 characters, and the button is enabled if PhoneUtils accepts the
     * number.
     */
    fun refreshLoginButton() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val sms = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        findViewById<TextView>(R.id.tv_btn).isEnabled = phone.length == 11 && PhoneUtils.isValidPhone(phone) && sms.length == 4
    }

    private fun onErrorMessage(message: String?) {
        //token过期更新Token
        if (message.isNullOrEmpty() == false) {
            // A token-expired error fetches a new token and returns early, which skips the toast.
            // The new token then leads into another submitLogin.
            if (message.contains("token过期")) {
                fetchToken()
                return
            }
        }

        if (message.isNullOrEmpty() == false) {
            showToast(message)
        }
    }

    private fun onLoginResult(data: LoginData?) {
        // A null result is ignored, so the screen stays open.
        data?.let {
            SpHelper.put("login_token", it.token)
            SpHelper.put("is_login",true)
            // Stores the phone number trimmed, as typed in the field, next to the new token and
            // the logged-in flag.
            SpHelper.put("login_phone",findViewById<EditText>(R.id.et_phone).text.toString().trim())

            EventBus.getDefault().post(LoginEvent("isLogin"))

            // The result code 200 is what the calling screen receives once this activity finishes.
            setResult(200)
            finish()
        }
    }

    /**
     * The result value is not used; any emission counts as a sent SMS.
     */
    private fun onSmsSent(result: Any?) {
        showToast("短信发送成功")
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onAgreeClicked(view: View) {
        val imageView = findViewById<ImageView>(R.id.iv_select_agree)
        val currentSelected = imageView.isSelected
        // Flips the selection state that checkAgreement later reads.
        findViewById<ImageView>(R.id.iv_select_agree).isSelected = !currentSelected
    }


}
