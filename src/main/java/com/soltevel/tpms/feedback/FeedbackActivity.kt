/*
 * Collects a feedback entry from the user and passes it to the view model for submission. initView
 * wires the controls. The title depends on an intent extra. The radio group sets feedbackType and
 * recolours its four options. The commit button validates the two text fields before it builds a
 * FeedbackRequest. observeViewModel subscribes to the view model's result string, and each value
 * is toasted and closes the screen. A contact button opens a reusable dialog whose copy button
 * puts fixed text on the clipboard.
 */
package com.soltevel.tpms.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.location.city.AppInfo
import app.location.city.CommonUtils
import app.location.city.DeviceUtils
import app.location.city.StatusBarHelper
import app.location.city.showMessage as showToast
import com.weather.ui.SettingsViewModel as FeedbackViewModel
import com.faty.model.FeedbackBean as FeedbackRequest
import com.soltevel.tpms.base.BaseActivity
import com.yn.weather.huixing.R
import lib.viewmodel.ext.provide
import lib.view.support.ViewTintUtils

class FeedbackActivity : BaseActivity<FeedbackViewModel>() {
    /**
     * Type code sent with the request. It starts at 1, the same value the rb_jy branch sets, so a
     * submit made without touching the radio group sends 1.
     */
    private var feedbackType = 1
    /**
     * Created on the first showFeedbackDialog call and then reused. It stays null until that call.
     */
    private var dialog: Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun onInitFinished() {}
    override fun createViewModel(): FeedbackViewModel {
        return provide(FeedbackViewModel::class, null, null)
    }

    override fun observeViewModel() {
        // Every string the view model posts, whatever it says, shows a toast and then finishes the
        // activity.
        viewModel.result.observe(this) { s: String ->
            this.showMessageAndFinish(
                s
            )
        }
    }

    private fun showMessageAndFinish(s: String) {
        showToast(s)
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setStatusBar(this)
        // If the intent were null, the title keeps the text from the layout. Only the colour below
        // would be applied.
        if (this.intent != null) {
            // An extra of 11 selects the first title. Any other value, or a missing extra (read as
            // 0), selects the second.
            if (this.intent.getIntExtra("jubao_type", 0) == 11) {
                this.findViewById<TextView>(R.id.tv_title).text = "投诉举报"
            } else {
                this.findViewById<TextView>(R.id.tv_title).text = "意见反馈"
            }
        }
        this.findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#333436"))
        // This listener is replaced by the close listener set further down on the same view. Both
        // only finish the activity.
        this.findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener { v: View? -> this.onBackClick(v) }
        this.findViewById<EditText>(R.id.et_idea)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Reads the field instead of s, so the toast fires on every change while the
                    // text has 200 or more characters. For example, deleting from 205 down to 200
                    // shows a toast on each keystroke.
                    if (this@FeedbackActivity.findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                        showToast("已达到最大输入限制")
                    }
                }
            })
        this.findViewById<EditText>(R.id.et_phone)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        // Each change of checked button is routed to onFeedbackTypeChanged. That method updates
        // the type code and the tints together.
        this.findViewById<RadioGroup>(R.id.rg_feedback)
            .setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
                this.onFeedbackTypeChanged(
                    group,
                    checkedId
                )
            }
        this.findViewById<ImageView>(R.id.iv_back)
            .setImageResource(R.mipmap.ic_back_2)
        this.findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener { v: View? -> this.onCloseClick(v) }
        this.findViewById<TextView>(R.id.tv_commit)
            .setOnClickListener { v: View? -> this.onSubmitClick(v) }
        this.findViewById<TextView>(R.id.tv_lxkf)
            .setOnClickListener { v: View? -> this.onContactServiceClick(v) }
    }

    /**
     * Public because the dialog's copy button calls it. The toast uses the application context, so
     * it does not depend on the dialog's window.
     */
    fun onCopyClick(view: View?) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("Label", "123456789")
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this.application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    private fun onCloseClick(v: View?) {
        this.finish()
    }

    /**
     * Bound only inside showFeedbackDialog, after the field has been assigned. The non-null
     * assertion therefore holds on that path.
     */
    private fun onDialogCancelClick(view: View?) {
        dialog!!.dismiss()
    }

    private fun onContactServiceClick(v: View?) {
        showFeedbackDialog()
    }

    private fun onBackClick(v: View?) {
        this.finish()
    }

    private fun onSubmitClick(v: View?) {
        // Checks the raw, untrimmed length, which must be exactly 11. "13800000000" passes. A
        // 10-digit number, or 11 digits plus a trailing space, shows the phone toast and stops.
        if (this.findViewById<EditText>(R.id.et_phone).getText().toString().length != 11) {
            showToast("请输入正确的手机号码")
            return
        }

        // Both trimmed fields must be non-blank. Eleven spaces in the phone field pass the length
        // check above but trim to blank. A blank idea also fails here. Either way control falls
        // through to the final empty-field toast.
        if (!CommonUtils.isBlankText(
                this.findViewById<EditText>(R.id.et_idea).getText().toString().trim { it <= ' ' }
            )
        ) {
            if (!CommonUtils.isBlankText(
                    this.findViewById<EditText>(R.id.et_phone).getText().toString().trim { it <= ' ' }
                )
                && this.findViewById<EditText>(R.id.et_phone).getText().toString().length == 11
            ) {
                // The request carries a fixed source tag, the app version, the device id, the
                // trimmed content and contact, and the current feedbackType. Any answer comes back
                // through the result observer, not through this method.
                val request = FeedbackRequest()
                request.setAppSource("hxtqy")
                request.setAppVersion(AppInfo.versionName())
                request.setDeviceId(DeviceUtils.deviceId())
                request.setContent(
                    this.findViewById<EditText>(R.id.et_idea).getText().toString().trim { it <= ' ' }
                )
                request.setContactInformation(
                    this.findViewById<EditText>(R.id.et_phone).getText().toString().trim { it <= ' ' }
                )
                request.setFeedbackType(this.feedbackType)
                this.viewModel.submitFeedback(request)
                // Returning here skips the empty-content toast below. That toast is reached only
                // when one of the checks above fails.
                return
            }
        }

        showToast("反馈内容或者联系人不能为空")
    }

    /**
     * Each branch sets a code of 1, 2, 3 or 99. It gives the checked button the primary colour and
     * the other three color_666, so exactly one option looks selected. An id outside these four
     * changes neither the code nor the tints.
     */
    private fun onFeedbackTypeChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_jy -> {
                this.feedbackType = 1
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_jy),
                    this.resources.getColor(R.color.color_colorPrimary)
                )
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_ts),
                    this.resources.getColor(R.color.color_666)
                )
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_gz),
                    this.resources.getColor(R.color.color_666)
                )
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_qt),
                    this.resources.getColor(R.color.color_666)
                )
            }

            R.id.rb_ts -> {
                this.feedbackType = 2
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_jy),
                    this.resources.getColor(R.color.color_666)
                )
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_ts),
                    this.resources.getColor(R.color.color_colorPrimary)
                )
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_gz),
                    this.resources.getColor(R.color.color_666)
                )
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_qt),
                    this.resources.getColor(R.color.color_666)
                )
            }

            R.id.rb_gz -> {
                this.feedbackType = 3
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_jy),
                    this.resources.getColor(R.color.color_666)
                )
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_ts),
                    this.resources.getColor(R.color.color_666)
                )
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_gz),
                    this.resources.getColor(R.color.color_colorPrimary)
                )
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_qt),
                    this.resources.getColor(R.color.color_666)
                )
            }

            R.id.rb_qt -> {
                this.feedbackType = 99
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_jy),
                    this.resources.getColor(R.color.color_666)
                )
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_ts),
                    this.resources.getColor(R.color.color_666)
                )
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_gz),
                    this.resources.getColor(R.color.color_666)
                )
                ViewTintUtils.setTint(
                    this.findViewById<RadioButton>(R.id.rb_qt),
                    this.resources.getColor(R.color.color_colorPrimary)
                )
            }
        }
    }

    /**
     * The dialog object is built once. setContentView runs on every call and inflates fresh views,
     * so the close and copy listeners must be bound again each time the dialog opens.
     */
    fun showFeedbackDialog() {
        if (dialog == null) {
            dialog = Dialog(this, R.style.perm_dialog)
        }
        // Local copy of the field. After the assertion below, this local is smart-cast to non-null
        // for the remaining calls, which a mutable property would not allow.
        val dialog = dialog

        dialog!!.setContentView(R.layout.dialog_feedback)


        dialog.findViewById<View>(R.id.fl_close).setOnClickListener { view: View? ->
            this.onDialogCancelClick(
                view
            )
        }
        dialog.findViewById<View>(R.id.tv_copy).setOnClickListener { view: View? ->
            this.onCopyClick(
                view
            )
        }

        // A tap outside the dialog also dismisses it. fl_close offers the same result through
        // onDialogCancelClick.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
