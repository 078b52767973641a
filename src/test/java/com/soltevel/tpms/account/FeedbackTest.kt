/*
 * Robolectric tests of FeedbackActivity against the shared stub server. The title follows the
 * jubao_type extra and the sent feedback type follows the radio choice. Input is checked before
 * sending, and waitFor covers the network round trip.
 */
package com.soltevel.tpms.account

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.soltevel.tpms.feedback.FeedbackActivity
import com.yn.weather.huixing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest : AccountTestBase() {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The default type 0 opens the feedback form, and type 11 opens the complaint form.
     */
    private fun open(type: Int = 0) = Robolectric.buildActivity(
        FeedbackActivity::class.java, Intent(ctx, FeedbackActivity::class.java).putExtra("jubao_type", type)
    ).setup().get()

    private fun submit(act: FeedbackActivity, content: String, phone: String) {
        act.findViewById<EditText>(R.id.et_idea).setText(content)
        act.findViewById<EditText>(R.id.et_phone).setText(phone)
        act.findViewById<View>(R.id.tv_commit).performClick()
    }

    @Test
    fun complaintReachesServerThenToastsAndFinishes() {
        val act = open(11)
        assertEquals("投诉举报", act.findViewById<TextView>(R.id.tv_title).text.toString())
        // Choosing rb_ts turns its text the primary colour and leaves rb_jy in color_666.
        act.findViewById<RadioButton>(R.id.rb_ts).performClick()
        assertEquals(ctx.getColor(R.color.color_colorPrimary), act.findViewById<RadioButton>(R.id.rb_ts).currentTextColor)
        assertEquals(ctx.getColor(R.color.color_666), act.findViewById<RadioButton>(R.id.rb_jy).currentTextColor)
        // Content is sent trimmed and rb_ts maps to feedbackType 2. The activity finishes only
        // after the server accepts.
        submit(act, " 预报不准 ", "13812345678")
        waitFor { act.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        // The last body the stub server recorded, read as JSON fields.
        val sent = server.feedbacks.last()
        assertEquals("预报不准", sent.get("content").asString)
        assertEquals(2, sent.get("feedbackType").asInt)
        assertEquals("13812345678", sent.get("contactInformation").asString)
    }

    @Test
    fun inputChecksAndContactDialog() {
        val act = open()
        assertEquals("意见反馈", act.findViewById<TextView>(R.id.tv_title).text.toString())
        // A ten-digit phone fails the phone check, and whitespace-only content fails the empty
        // check. Neither submit finishes the screen.
        submit(act, "内容", "1381234567")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        submit(act, "   ", "13812345678")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(act.isFinishing)
        // Typing 200 characters triggers the input-limit toast.
        act.findViewById<EditText>(R.id.et_idea).setText("字".repeat(200))
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast())

        // The contact link opens a dialog whose copy button puts 123456789 on the clipboard and
        // shows a success toast.
        act.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy).performClick()
        val clip = (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("123456789", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }
}
