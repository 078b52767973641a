/*
 * Robolectric tests that show each dialog on a FragmentActivity and drain the main looper. They
 * click buttons by id, then check the texts shown, the callbacks reported and whether the dialog
 * closed.
 */
package app.ui.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.permission.PermissionDialog
import app.ui.permission.PrivacyDialog
import com.soltevel.tpms.MessageDialogFragment
import com.yn.weather.huixing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DialogsTest {
    /**
     * This activity hosts every dialog in a test except SaveSuccessDialog. That dialog gets its
     * own host because confirming it finishes the activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Runs queued main-thread work so that show, dismiss and click handlers take effect before the
     * assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Collects TextView texts depth-first in child order, so the age wheel reads from top to
     * bottom.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    private fun click(d: android.app.Dialog, id: Int) {
        d.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Records every age the dialog reports, so tests can check both the value and that cancel
     * reports nothing.
     */
    private fun ageDialog(reported: MutableList<Int>) = AgeSelectDialog(activity).apply {
        setListener(object : AgeSelectDialog.OnAgeSelectListener {
            override fun onAgeSelected(age: Int) { reported += age }
        })
        show()
        idle()
    }

    /**
     * Records isShowing at callback time. A recorded true proves the listener ran before the
     * dialog was dismissed.
     */
    private fun permissionDialog(type: Int, calls: MutableList<Boolean>) = PermissionDialog(activity, type).apply {
        setListener(object : PermissionDialog.ConfirmListener {
            override fun onConfirm() { calls += isShowing }
        })
        show()
        idle()
    }

    private fun content(d: android.app.Dialog) = d.findViewById<TextView>(R.id.tv_content).text.toString()

    @Test
    fun dialogsOpenWithTheirLayoutsAndReportToCallers() {
        val ages = mutableListOf<Int>()
        val age = ageDialog(ages)
        assertEquals(listOf("5", "70"), texts(age.findViewById(R.id.scroll_age_select_age)))
        // The wheel holds exactly 5 and 70. Confirming without scrolling reports the first entry
        // and closes the dialog.
        click(age, R.id.tv_age_select_sure)
        assertEquals(listOf(5), ages)
        assertFalse(age.isShowing)

        val calls = mutableListOf<Boolean>()
        val permission = permissionDialog(2, calls)
        // Type 2 shows the storage permission text, and bt_quit is the confirming button.
        assertTrue(content(permission).contains("存储权限"))
        click(permission, R.id.bt_quit)
        assertEquals(listOf(true), calls)
        assertFalse(permission.isShowing)

        val cancel = CancelDialog(activity).apply { show(); idle() }
        click(cancel, R.id.bt_cancle)
        assertFalse(cancel.isShowing)

        val loading = LoadingDialog(activity).apply { show(); idle() }
        // Back must not close the loading dialog; only an explicit dismiss does.
        loading.onBackPressed()
        assertTrue(loading.isShowing)
        loading.dismiss()
        assertFalse(loading.isShowing)

        // A fresh fragment shows privete_infro. messageFragmentShowsItsOwnMessage covers the case
        // where messageResId is set.
        val message = MessageDialogFragment()
        message.show(activity.supportFragmentManager, "message")
        idle()
        assertEquals(activity.getString(R.string.privete_infro),
            message.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())

        val host: Activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val saved = SaveSuccessDialog(host).apply { show(); idle() }
        click(saved, R.id.tv_successfully_saved_sure)
        // Sure finishes the host activity as well as closing the dialog.
        assertTrue(host.isFinishing)
        assertFalse(saved.isShowing)

        var confirmed = false
        val privacy = PrivacyDialog(activity).apply {
            setOnClickListen(object : PrivacyDialog.ConfirmListener {
                override fun onConfirm() { confirmed = true }
            })
            show()
            idle()
        }
        val appName = activity.getString(R.string.app_name)
        assertTrue(content(privacy).startsWith("撤销同意隐私政策及用户协议后"))
        // Splitting on the app name gives one more piece than there are occurrences. Four pieces
        // means the name appears exactly three times.
        assertEquals(3, content(privacy).split(appName).size - 1)
        click(privacy, R.id.tv_sure)
        assertTrue(confirmed)
        assertFalse(privacy.isShowing)
    }

    @Test
    fun ageIsReportedFromTheWheelAndCancelReportsNothing() {
        val ages = mutableListOf<Int>()
        val picked = ageDialog(ages)
        // Choosing index 1 of the two-entry wheel makes sure report 70.
        picked.selectAge(1)
        click(picked, R.id.tv_age_select_sure)
        assertEquals(listOf(70), ages)

        // A second dialog's cancel adds nothing, so the list still holds only the earlier 70.
        click(ageDialog(ages), R.id.tv_age_select_cancel)
        assertEquals(listOf(70), ages)
    }

    @Test
    fun permissionTextFollowsTypeAndCancelSkipsListener() {
        val calls = mutableListOf<Boolean>()
        // Type 1 shows camera text and type 3 shows location text. An unknown type such as 9
        // leaves the text empty instead of failing.
        assertTrue(content(permissionDialog(1, calls)).contains("相机权限"))
        assertTrue(content(permissionDialog(3, calls)).contains("定位权限"))
        assertEquals("", content(permissionDialog(9, calls)))
        val d = permissionDialog(1, calls)
        // Cancel closes the dialog without calling the listener, and none of the four dialogs
        // opened here recorded a call.
        click(d, R.id.bt_cancle)
        assertFalse(d.isShowing)
        assertTrue(calls.isEmpty())
    }

    @Test
    fun messageFragmentShowsItsOwnMessage() {
        // Setting messageResId before show replaces the default message.
        val message = MessageDialogFragment().apply { messageResId = R.string.app_name }
        message.show(activity.supportFragmentManager, "message")
        idle()
        assertEquals(activity.getString(R.string.app_name),
            message.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
    }
}
