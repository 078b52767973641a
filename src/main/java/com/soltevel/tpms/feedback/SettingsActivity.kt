/*
 * Runs the settings screen, sending each row's tap to an agreement page, the about or feedback
 * screen, an update check, the login flow, or a confirmation dialog. Almost every row passes its
 * action as the callback of ViewHelper.checkAgreed. The only exceptions are the record-filing link
 * and the checkbox toggle, which runs outside that callback. Both the account-cancel and
 * agreement-revoke flows end in the same delayed exit, which uses the shared handler, exitRunnable
 * and exitPending. logoutAndExit and onDestroy clear that state so the wipe runs once. The update
 * check runs as a coroutine kept in versionJob so the screen can cancel it when it is destroyed.
 */
package com.soltevel.tpms.feedback

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.data.bean.VersionInfo
import com.data.bean.VersionRequest
import com.google.gson.Gson
import com.soltevel.tpms.base.BaseActivity2
import com.soltevel.tpms.login.LoginActivity
import com.umeng.analytics.MobclickAgent
import com.yn.weather.huixing.R
import common.data.store.AgreementStore
import common.dialog.view.ConfirmDialog
import app.ui.permission.PrivacyDialog as RevokeAgreementDialog
import common.dialog.view.UpdateDialog
import common.helper.view.SessionState
import app.util.ext.ViewHelper
import app.network.client.ApiClientFactory
import app.location.city.AppInfo
import common.util.tool.AppInitializer
import common.util.tool.AppManager
import common.util.tool.ChannelUtil
import app.common.util.SpHelper as SpUtils
import app.location.city.StatusBarHelper
import app.location.city.VersionComparator
import app.location.city.ViewClickHelper
import app.location.city.showMessage
import common.web.view.page.WebHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import u317bhu265u25bu265u25bvgik.cuu419u317du3186ku2b0.u317cku2b0u3184u317bu4240bx.u317ddu3bdueu317cu317ddu317bu3185h.u317cku2b0u3184u317bu4240bx as ActivityNavigator

class SettingsActivity : BaseActivity2() {

    companion object {
        /**
         * Both login launches use this code, and onActivityResult refreshes the user row only when
         * it comes back with resultCode 200.
         */
        private const val REQUEST_LOGIN = 100
    }

    /**
     * The dialogs are created on first use and then reused, and their listener is set again before
     * each show.
     */
    private var updateDialog: UpdateDialog? = null
    private var cancelAccountDialog: ConfirmDialog? = null
    private var deleteAccountDialog: ConfirmDialog? = null
    private var privacyDialog: RevokeAgreementDialog? = null
    private var versionJob: Job? = null
    /**
     * Bound to the main looper, so exitRunnable runs on the UI thread, the same thread that sets
     * exitPending.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One shared instance, so either confirm flow posts the same runnable and
     * removeCallbacksAndMessages(null) can drop it.
     */
    private val exitRunnable = Runnable { logoutAndExit() }
    /**
     * True from a confirmed exit until logoutAndExit runs, and onDestroy reads it to finish an
     * exit that has not run yet.
     */
    private var exitPending = false

    override fun getLayoutId(): Int = R.layout.activity_settings

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initView() {
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener { this.onBackClick(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * This is the second step of account cancellation, reached from the delete dialog's confirm.
     * Confirming shows a toast and starts the 3000 ms countdown to logoutAndExit.
     */
    fun showCancelAccountDialog() {
        if (cancelAccountDialog == null) {
            cancelAccountDialog = ConfirmDialog(this, 1)
        }
        cancelAccountDialog?.setListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                Toast.makeText(this@SettingsActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                handler.postDelayed(exitRunnable, 3000)
                // Set on the main thread right after posting, so onDestroy can never see the
                // runnable queued while the flag is still false.
                exitPending = true
            }
        })
        cancelAccountDialog?.show()
    }

    /**
     * When logged in, this shows the logout view and the stored phone, and an empty stored phone
     * leaves the previous text in place. When logged out, it shows the sign-in prompt and hides
     * tv_logout, so signing in then goes through the avatar.
     */
    private fun refreshUserInfo() {
        if (ViewHelper.isLogin()) {
            findViewById<TextView>(R.id.tv_logout).visibility = View.VISIBLE
            val phone = SpUtils.getString("login_phone")
            if (!phone.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_phone).text = ViewHelper.formatPhone(phone)
            }
        } else {
            findViewById<TextView>(R.id.tv_phone).text = "点击头像登录"
            findViewById<TextView>(R.id.tv_logout).visibility = View.GONE
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any exception from super or the refresh is swallowed, so a bad result leaves the screen
        // as it was.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == REQUEST_LOGIN && resultCode == 200) {
                refreshUserInfo()
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A confirmed exit still pending runs now, so leaving the screen early does not lose the
        // wipe; then nothing posted here runs after this activity is destroyed.
        if (exitPending) logoutAndExit()
        handler.removeCallbacksAndMessages(null)
        versionJob?.cancel()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both flags are written true each time this screen opens, before
        // AppInitializer.initialize runs.
        SpUtils.put("isFirst", true)
        SpUtils.put("isFirst1", true)
        AppInitializer.initialize()

        // Status bar
        val rlTop = findViewById<RelativeLayout>(R.id.rl_pro_top)
        StatusBarHelper.applyTopPadding(this, rlTop)
        val flContainer = findViewById<FrameLayout>(R.id.fl_container)
        StatusBarHelper.applyTopPadding(this, flContainer)

        // Agreement checkbox
        val ivCheck = findViewById<ImageButton>(R.id.iv_check)
        // The checkbox starts from the stored agreement state.
        ivCheck.isSelected = AgreementStore.get().isChecked()
        ViewClickHelper.clickWithInterval(findViewById<ImageButton>(R.id.iv_check)) {
            // The toggle below runs after checkAgreed returns, not inside its callback. So a tap
            // always flips the box: false becomes true, and that true value is saved to
            // AgreementStore.
            ViewHelper.checkAgreed(this) { }
            val current = findViewById<ImageButton>(R.id.iv_check).isSelected
            findViewById<ImageButton>(R.id.iv_check).isSelected = !current
            AgreementStore.get().setChecked(findViewById<ImageButton>(R.id.iv_check).isSelected)
        }

        // Privacy agreement
        val rlYs = findViewById<RelativeLayout>(R.id.rl_ys)
        ViewClickHelper.clickWithInterval(rlYs) {
            // The event is logged before the agreement check, so it is counted even when the
            // callback does not run.
            MobclickAgent.onEvent(this, "ysxy")
            ViewHelper.checkAgreed(this) {
                WebHelper.openAgreement(this, "privacy_agreement", "隐私协议")
            }
        }

        // About
        val rlAbout = findViewById<RelativeLayout>(R.id.rl_about)
        ViewClickHelper.clickWithInterval(rlAbout) {
            ViewHelper.checkAgreed(this) {
                // Passes AboutActivity and an empty array to ActivityNavigator.
                ActivityNavigator.ukʰtɕνufzㅽνun(this, AboutActivity::class.java, arrayOf())
            }
        }

        // Feedback
        val rlFeedback = findViewById<RelativeLayout>(R.id.rl_feedback)
        ViewClickHelper.clickWithInterval(rlFeedback) {
            ViewHelper.checkAgreed(this) {
                ActivityNavigator.ukʰtɕνufzㅽνun(this, FeedbackActivity::class.java, arrayOf())
            }
        }

        // Update
        val rlUpdate = findViewById<RelativeLayout>(R.id.rl_update)
        ViewClickHelper.clickWithInterval(rlUpdate) {
            ViewHelper.checkAgreed(this) {
                checkVersion()
            }
        }

        // User agreement
        val rlUser = findViewById<RelativeLayout>(R.id.rl_user)
        // This row uses the overload with an extra argument of 1, while the other rows use the
        // shorter form.
        ViewClickHelper.clickWithInterval(rlUser, {
            MobclickAgent.onEvent(this, "yhxy")
            ViewHelper.checkAgreed(this) {
                WebHelper.openAgreement(this, "user_agreement", "用户协议")
            }
        }, 1)

        // SDK list
        val rlSdk = findViewById<RelativeLayout>(R.id.rl_sdk)
        ViewClickHelper.clickWithInterval(rlSdk) {
            ViewHelper.checkAgreed(this) {
                WebHelper.openAgreement(this, "sdk_list_agreement", "第三方SDK列表")
            }
        }

        // Detailed list
        val rlDetailed = findViewById<RelativeLayout>(R.id.rl_detailed)
        ViewClickHelper.clickWithInterval(rlDetailed) {
            ViewHelper.checkAgreed(this) {
                WebHelper.openAgreement(this, "detailed_list_agreement", "收集个人信息明示清单")
            }
        }

        // Cancel account
        val rlDelete = findViewById<RelativeLayout>(R.id.rl_delete)
        // Confirming here only opens the second dialog; nothing is cleared until that one is
        // confirmed.
        ViewClickHelper.clickWithInterval(rlDelete) {
            ViewHelper.checkAgreed(this) {
                showDeleteDialog()
            }
        }

        // Revoke agreement
        val rlDeleteUser = findViewById<RelativeLayout>(R.id.rl_delete_user)
        ViewClickHelper.clickWithInterval(rlDeleteUser) {
            ViewHelper.checkAgreed(this) {
                showRevokeDialog()
            }
        }

        // Beian
        val tvBeian = findViewById<TextView>(R.id.tv_beian)
        tvBeian.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Not wrapped in checkAgreed, so the external link opens whatever the agreement state is.
        ViewClickHelper.clickWithInterval(tvBeian) {
            WebHelper.openWeb(this, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "ICP/IP地址/域名信息备案管理系统")
        }

        // Sets the user row before the logout listener is attached, matching the current login
        // state.
        refreshUserInfo()

        // Logout, or login when signed out
        val tvLogout = findViewById<TextView>(R.id.tv_logout)
        ViewClickHelper.clickWithInterval(tvLogout) {
            ViewHelper.checkAgreed(this) {
                if (ViewHelper.isLogin()) {
                    // A plain logout clears only these three keys and stays on the screen. It does
                    // not touch permission, city_manager or SessionState, unlike logoutAndExit.
                    SpUtils.put("is_login", false)
                    SpUtils.put("login_token", "")
                    SpUtils.put("login_phone", "")
                    refreshUserInfo()
                } else {
                    startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN)
                }
            }
        }

        val ivUserHeart = findViewById<ImageView>(R.id.iv_user_heart)
        ViewClickHelper.clickWithInterval(ivUserHeart) {
            ViewHelper.checkAgreed(this) {
                // The avatar acts only while signed out; when signed in, a tap does nothing.
                if (!ViewHelper.isLogin()) {
                    startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN)
                }
            }
        }
    }

    /**
     * This is the first of two confirmations for account cancellation, and its confirm chains to
     * showCancelAccountDialog.
     */
    private fun showDeleteDialog() {
        if (deleteAccountDialog == null) {
            deleteAccountDialog = ConfirmDialog(this, 0)
        }
        deleteAccountDialog?.setListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                showCancelAccountDialog()
            }
        })
        deleteAccountDialog?.show()
    }

    /**
     * One confirmation is enough here; it leads to the same delayed exit as account cancellation.
     */
    private fun showRevokeDialog() {
        if (privacyDialog == null) {
            privacyDialog = RevokeAgreementDialog(this)
        }
        privacyDialog?.setOnClickListen(object : RevokeAgreementDialog.ConfirmListener {
            override fun onConfirm() {
                Toast.makeText(this@SettingsActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                handler.postDelayed(exitRunnable, 3000)
                exitPending = true
            }
        })
        privacyDialog?.show()
    }

    private fun logoutAndExit() {
        // Dropping queued callbacks and clearing the flag first makes a second call a no-op path.
        // For example, if the runnable fires at 3 s and onDestroy follows, onDestroy sees
        // exitPending false and skips the call.
        handler.removeCallbacksAndMessages(null)
        exitPending = false
        // This clears saved permission, city selection, session state and login data before the
        // app exits.
        SpUtils.put("permission", 0L)
        SpUtils.put("city_manager", "")
        SessionState.setActive(false)
        SpUtils.put("login_token", "")
        SpUtils.put("is_login", false)
        SpUtils.put("login_phone", "")
        AppManager.getInstance().exitApp()
    }

    private fun checkVersion() {
        val request = VersionRequest().apply {
            appSource = "hxtqy"
            channelName = ChannelUtil.getChannel(this@SettingsActivity)
            configKey = "version_message_info"
        }

        // The job is kept so onDestroy can cancel it, and a cancelled job shows nothing. A failed
        // request or a config that does not parse shows a failure message. Every other path that
        // does not open the update dialog shows the same "latest version" message, including
        // non-200 codes, a null body and empty config. The one exception is status 1 with a
        // missing versionInfo or versionId, which shows nothing.
        versionJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // A suspend call made from the Main scope. A network failure throws into the
                // generic catch and shows the failure message.
                val response = ApiClientFactory(2).create().checkVersion(request)
                if (response.code == 200 && response.data != null) {
                    val data = response.data
                    if (!data.configValue.isNullOrEmpty()) {
                        // Parsing happens before the status check, so a malformed config shows the
                        // failure message even when status is not 1.
                        val versionInfo = Gson().fromJson(data.configValue, VersionInfo::class.java)
                        if (data.status == 1) {
                            if (versionInfo != null && versionInfo.versionId != null) {
                                val current = AppInfo.versionName()
                                val remote = versionInfo.versionId!!
                                // With status 1 and a versionId present, the dialog opens only
                                // when isNewerVersion(current, remote) returns true. Otherwise the
                                // user sees the latest-version message.
                                if (VersionComparator.isNewerVersion(current, remote)) {
                                    // Each `!!` throws if the config JSON lacks that field. The
                                    // catch below turns the throw into the failure message
                                    // instead of a crash.
                                    updateDialog = UpdateDialog(
                                        this@SettingsActivity,
                                        remote,
                                        versionInfo.versionBody!!,
                                        versionInfo.downloadUrl!!,
                                        versionInfo.mustUpdate!!
                                    )
                                    updateDialog?.show()
                                } else {
                                    showMessage("您已是最新版本")
                                }
                            }
                        } else {
                            showMessage("您已是最新版本")
                        }
                    } else {
                        showMessage("您已是最新版本")
                    }
                } else {
                    showMessage("您已是最新版本")
                }
            } catch (e: CancellationException) {
                // CancellationException is itself an Exception, so without this rethrow the
                // generic catch below would show the failure message for a job that onDestroy
                // cancelled.
                throw e
            } catch (_: Exception) {
                showMessage("检查更新失败，请稍后重试")
            }
        }
    }
}
