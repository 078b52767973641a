/*
 * Drives the settings screen under Robolectric against a stub server. Each test builds a fresh
 * SettingsActivity with open(), taps views through click(), and then checks the dialogs, toasts,
 * started intents and SpHelper keys that result. The @Before step stores 1L under "permission"
 * before each test, and the delete-account test expects that value to be reset to 0L. The update
 * test starts a second StubServer partway through and points api.base.url at it. VersionComparator
 * is checked directly, with no screen involved.
 */
package com.soltevel.tpms.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.common.util.SpHelper
import app.location.city.VersionComparator
import com.soltevel.tpms.feedback.SettingsActivity
import com.soltevel.tpms.login.LoginActivity
import com.yn.weather.huixing.R
import common.dialog.view.ConfirmDialog
import common.dialog.view.UpdateDialog
import common.web.view.page.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AccountTestBase() {

    /**
     * Runs before every test, so each screen opens with "permission" already at 1L.
     */
    @Before
    fun agreed() = SpHelper.put("permission", 1L)

    /**
     * setup() moves the activity through create, start and resume and makes it visible. Each call
     * returns a new instance, and the agreement test relies on this to read state that was
     * persisted by an earlier instance.
     */
    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * performClick runs the listener synchronously. Its Boolean result is ignored.
     */
    private fun click(act: SettingsActivity, id: Int) = act.findViewById<View>(id).performClick()

    @Test
    fun updateCheckShowsDialogWhenNewerElseLatest() {
        // The first check uses the version the base stub server reports, and it expects an
        // UpdateDialog. Tapping that dialog's update button must fire ACTION_VIEW at the stub's
        // download URL.
        val act = open()
        click(act, R.id.rl_update)
        waitFor { ShadowDialog.getLatestDialog() is UpdateDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_update).performClick()
        val view = shadowOf(act).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("http://127.0.0.1:8089/download/app.apk", view.dataString)

        // Copies the stub's settings file into a temp directory and appends version.id=1.0.0. The
        // second server therefore reports 1.0.0, which the screen must answer with the
        // already-latest toast instead of a dialog.
        val dir = Files.createTempDirectory("stub").toFile()
        File("stubs/server/settings.properties").copyTo(File(dir, "settings.properties"))
            .appendText("\nversion.id=1.0.0\n")
        val same = StubServer(dir).start()
        // Set before the next open(), so the new activity's update check goes to the second
        // server.
        System.setProperty("api.base.url", same.baseUrl)
        click(open(), R.id.rl_update)
        waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        same.stop()
    }

    @Test
    fun deleteAccountTwoConfirmsThenExitsWithKeysCleared() {
        SpHelper.put("is_login", true)
        SpHelper.put("login_token", "t")
        val act = open()
        // Deleting needs two confirmations. assertNotSame proves the first tap opened a new
        // ConfirmDialog rather than reusing the first one.
        click(act, R.id.rl_delete)
        val first = ShadowDialog.getLatestDialog() as ConfirmDialog
        first.findViewById<View>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertNotSame(first, second)
        second.findViewById<View>(R.id.tv_sure).performClick()
        // After the second confirm, the activity announces a three-second exit but is not
        // finishing yet. idleFor advances the paused main looper's clock by 3 s, which runs the
        // delayed finish.
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(act.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(act.isFinishing)
        // The exit must leave is_login false, login_token blank and permission reset to 0L.
        assertFalse(SpHelper.getBoolean("is_login"))
        assertEquals("", SpHelper.getString("login_token"))
        assertEquals(0L, SpHelper.getLong("permission"))

        // Second round: the keys are restored, then the screen is left by back press and destroyed
        // before the 3 s delay runs. The token is still blank, so it is cleared at confirmation
        // time and not by the delayed exit.
        SpHelper.put("permission", 1L)
        SpHelper.put("login_token", "t")
        val early = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        click(early.get(), R.id.rl_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        early.get().onBackPressed()
        early.pause().stop().destroy()
        assertEquals("", SpHelper.getString("login_token"))
    }

    @Test
    fun agreementBoxLogoutAndLoginRoundTrip() {
        SpHelper.put("is_login", true)
        SpHelper.put("login_phone", "13812345678")
        var act = open()
        // The toggle must persist, because a second, freshly opened instance shows the box as
        // selected.
        click(act, R.id.iv_check)
        assertTrue(open().findViewById<View>(R.id.iv_check).isSelected)
        // The phone number is masked to its first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", act.findViewById<TextView>(R.id.tv_phone).text.toString())

        // The user-agreement row passes a url extra built from the base server's URL. Feeding that
        // same intent to WebActivity must show the agreement title.
        click(act, R.id.rl_user)
        val page = shadowOf(act).nextStartedActivity
        assertEquals(server.baseUrl + "agreement/user_agreement", page.getStringExtra("url"))
        val web = Robolectric.buildActivity(WebActivity::class.java, page).setup().get()
        assertEquals("用户协议", web.findViewById<TextView>(R.id.tv_title).text.toString())

        // Logout clears is_login, puts the login prompt back in tv_phone, and hides the logout
        // button.
        click(act, R.id.tv_logout)
        assertFalse(SpHelper.getBoolean("is_login"))
        assertEquals("点击头像登录", act.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertEquals(View.GONE, act.findViewById<View>(R.id.tv_logout).visibility)

        // The avatar tap starts LoginActivity for a result. The test fakes a login by writing the
        // SpHelper keys and delivering result code 200, after which the screen re-reads and masks
        // the new phone and shows logout again.
        click(act, R.id.iv_user_heart)
        val login = shadowOf(act).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component?.className)
        SpHelper.put("is_login", true)
        SpHelper.put("login_phone", "13912345678")
        shadowOf(act).receiveResult(login.intent, 200, null)
        assertEquals("139****5678", act.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.tv_logout).visibility)
    }

    @Test
    fun versionComparison() {
        // The first argument is the current version and the second is the candidate. A shorter
        // string loses to one that extends it (1.2 against 1.2.1), and equal or older candidates
        // give false.
        assertTrue(VersionComparator.isNewerVersion("1.2.9", "1.3"))
        assertFalse(VersionComparator.isNewerVersion("1.0.0", "1.0.0"))
        assertFalse(VersionComparator.isNewerVersion("2.0.0", "1.9.9"))
        assertTrue(VersionComparator.isNewerVersion("1.2", "1.2.1"))
    }
}
