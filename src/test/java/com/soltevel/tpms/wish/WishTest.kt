/*
 * Drives the wish screens under Robolectric on SDK 35: each test starts MainActivity or
 * WishEditActivity, fills in a wish, clicks save, and then checks both the rendered RecyclerView
 * text and what WishRepository holds. Every click that posts work or opens a dialog is followed by
 * idle, so dialogs, toasts and finishing take effect before the asserts run. lay and texts turn a
 * RecyclerView into a flat list of visible strings. open replays the Intent fired by
 * WishEditActivity.start, so a wish reaches the screen the way the app hands it over.
 */
package com.soltevel.tpms.wish

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.common.util.SpHelper
import app.wish.core.data.WishBean
import app.wish.core.data.WishRepository
import com.soltevel.tpms.MainActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class WishTest {
    /**
     * Runs every task queued on the main looper, so posted work from a click finishes before the
     * next step reads it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun edit(intent: Intent) = Robolectric.buildActivity(WishEditActivity::class.java, intent).setup().get()

    /**
     * The host activity only exists to call start on; its next started Intent is then used to
     * build the real editor.
     */
    private fun open(wish: WishBean): WishEditActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WishEditActivity.start(host, wish)
        return edit(shadowOf(host).nextStartedActivity)
    }

    /**
     * Leaves the outcome to the caller: a finished activity on success, or a toast and an open
     * screen when content is refused.
     */
    private fun WishEditActivity.save(content: String) {
        findViewById<EditText>(R.id.et_content).setText(content)
        findViewById<View>(R.id.tv_save).performClick()
        idle()
    }

    /**
     * Gives the RecyclerView a fixed 1080 by 1920 exact size and lays it out; until it is laid out
     * it has no child views, so getChildAt(0) would return null.
     */
    private fun lay(rv: RecyclerView): RecyclerView {
        val spec = { n: Int -> View.MeasureSpec.makeMeasureSpec(n, View.MeasureSpec.EXACTLY) }
        rv.measure(spec(1080), spec(1920)); rv.layout(0, 0, 1080, 1920)
        return rv
    }

    /**
     * Walks the tree depth first and collects the text of every TextView, EditText and
     * RadioButton, so asserts need not know the item layouts.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun wishTabMakesEditsAndDeletesWishes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.ll_three).performClick()
        idle()
        val rv = main.get().findViewById<RecyclerView>(R.id.rv_wish)
        fun list(): List<String> {
            // The pause and resume cycle is what the test relies on to make the wish list reload
            // before its rows are read.
            main.pause().resume(); idle()
            return texts(lay(rv))
        }
        // Each editor is built from the Intent the main activity last started, so next must follow
        // the click that opened it.
        fun next() = edit(shadowOf(main.get()).nextStartedActivity)

        main.get().findViewById<View>(R.id.tv_add_wish).performClick()
        next().apply {
            assertTrue(findViewById<TextView>(R.id.tv_date).text.startsWith("写于"))
            // The iv_add button sits in the first tag cell and opens the tag dialog, which the
            // following idle lets appear.
            lay(findViewById(R.id.rv_tag)).getChildAt(0).findViewById<View>(R.id.iv_add).performClick()
            idle()
            ShadowDialog.getLatestDialog().apply {
                findViewById<EditText>(R.id.et_tag).setText("旅行")
                findViewById<View>(R.id.tv_tag_confirm).performClick()
            }
            save("看海")
            assertTrue(isFinishing)
        }
        assertTrue(list().containsAll(listOf("看海", "旅行")))

        // Only one wish exists here, so the first row is the one just saved.
        rv.getChildAt(0).performClick()
        next().apply {
            assertEquals("看海", findViewById<EditText>(R.id.et_content).text.toString())
            // Removing the first tag, "旅行", is checked below by its absence from the list.
            lay(findViewById(R.id.rv_tag)).getChildAt(0).findViewById<View>(R.id.iv_cancel).performClick()
            findViewById<RadioButton>(R.id.tv_yes).isChecked = true
            findViewById<View>(R.id.tv_complete_time).performClick()
            idle()
            ShadowDialog.getLatestDialog().apply {
                // DatePicker months start at 0, so (2025, 0, 2) is January 2, and it is shown
                // below as "2025-1-2", with the month plus one and no zero padding.
                findViewById<DatePicker>(R.id.dp_wish).updateDate(2025, 0, 2)
                findViewById<View>(R.id.tv_date_confirm).performClick()
            }
            save("看日出")
        }
        val shown = list()
        assertTrue(shown.contains("看日出") && !shown.contains("看海") && !shown.contains("旅行"))
        assertTrue(shown.contains("已完成 2025-1-2"))

        rv.getChildAt(0).performClick()
        next().apply {
            findViewById<View>(R.id.tv_delete).performClick()
            idle()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
            idle()
            assertTrue(isFinishing)
        }
        assertFalse(list().contains("看日出"))
        // Checks the stored data as well as the rows, so the delete must persist and not only hide
        // the row.
        assertEquals(0, WishRepository.getAll().size)
    }

    @Test
    fun newIdsStartAtOneThenFollowTheLastSavedId() {
        // An id of 0 marks a new wish; the first one gets id 1.
        open(WishBean(id = 0)).save("a")
        assertEquals(1, WishRepository.getAll().single().id)
        // With the counter set to 5, the next new wish gets 6, editing wish 1 keeps its id and
        // uses no number, and the next new wish gets 7, which gives [1, 6, 7].
        SpHelper.put("wish_id", 5)
        open(WishBean(id = 0)).save("b")
        open(WishRepository.getAll().first()).save("a2")
        open(WishBean(id = 0)).save("c")
        assertEquals(listOf(1, 6, 7), WishRepository.getAll().map { it.id })
    }

    @Test
    fun completionDateKeptOnlyWhenCompletedAndUnsetDateIsToday() {
        WishRepository.add(WishBean(1, "2024-01-01 10:00", "x", mutableListOf(), true, 2023, 3, 5))
        open(WishRepository.getAll()[0]).apply {
            // The stored month 3 is shown as is, unlike the zero-based DatePicker month.
            assertEquals("2023-3-5", findViewById<TextView>(R.id.tv_complete_time).text.toString())
            findViewById<RadioButton>(R.id.tv_no).isChecked = true
            save("x")
        }
        val saved = WishRepository.getAll()[0]
        // Saving as not completed resets completed, year, month and day together.
        assertEquals(listOf(false, 0, 0, 0), listOf(saved.completed, saved.year, saved.month, saved.day))

        val c = Calendar.getInstance()
        open(saved).apply {
            // Calendar.MONTH is zero-based, hence the +1; an unset date (year 0) is shown as today
            // in this form.
            val today = "${c.get(Calendar.YEAR)}-${c.get(Calendar.MONTH) + 1}-${c.get(Calendar.DAY_OF_MONTH)}"
            assertEquals(today, findViewById<TextView>(R.id.tv_complete_time).text.toString())
        }
    }

    @Test
    fun screenRestoredWithoutAWishStartsANewOne() {
        // The field is static, hence the null receiver; clearing it means the Intent carries no
        // wish, and the screen must fall back to a new one.
        WishEditActivity::class.java.getDeclaredField("currentWish").apply { isAccessible = true }.set(null, null)
        edit(Intent(ApplicationProvider.getApplicationContext(), WishEditActivity::class.java)).apply {
            assertEquals("记录心愿", findViewById<TextView>(R.id.tv_title).text.toString())
            save("x")
        }
        assertEquals("x", WishRepository.getAll().single().content)
    }

    @Test
    fun emptyContentIsRefused() {
        val activity = open(WishBean(id = 0))
        activity.save("")
        assertEquals("愿望内容不能为空~", ShadowToast.getTextOfLatestToast())
        // A refused save leaves the screen open and stores nothing.
        assertFalse(activity.isFinishing)
        assertEquals(0, WishRepository.getAll().size)
    }
}
