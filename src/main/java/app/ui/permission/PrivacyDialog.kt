/*
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement, in a
 * dialog that takes 0.8 of the width and has no animations. initView fills a container, wires the
 * sure and cancel buttons, and builds the message from fixed text and the app name. Sure calls the
 * listener, if one is set, and then dismisses.
 */
package app.ui.permission

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.widget.span.AgreementTextBuilder
import com.yn.weather.huixing.R

import app.util.ext.ViewHelper
import app.location.city.ViewClickHelper

class PrivacyDialog(
    val activity: Activity
):BaseDialog(activity) {
    interface ConfirmListener {
        fun onConfirm()
    }

    /**
     * Only setOnClickListen assigns this; other code can read it but not set it.
     */
    var listener: ConfirmListener? = null
        private set

    fun setOnClickListen(onClickListen: ConfirmListener) {
        listener = onClickListen
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_privacy_cancle
    }

    override fun getEnterAnimation(): AnimatorSet? {
        return null
    }

    override fun getExitAnimation(): AnimatorSet? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun initView() {
        ViewHelper.loadIntoContainer(activity, findViewById<FrameLayout>(R.id.fl_container), 1)
        // Both buttons go through clickWithInterval rather than a plain click listener; sure runs
        // the listener first and then dismisses.
        ViewClickHelper.clickWithInterval(findViewById<TextView>(R.id.tv_sure)) {
            listener?.onConfirm()
            dismiss()
        }
        ViewClickHelper.clickWithInterval(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }

        // The message is appended piece by piece, with the app name string inserted three times
        // between fixed text, and build() is called once after every append.
        val textBuilder = AgreementTextBuilder.of(findViewById<TextView>(R.id.tv_content))
        textBuilder.append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
        textBuilder.append(context.getString(com.umeng.umzid.R.string.app_name))
        textBuilder.append("隐私政策的同意，我们将会停止收集您的个人信息，" +
                "并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限" +
                "有明确规定的除外。因为")
        textBuilder.append(context.getString(com.umeng.umzid.R.string.app_name))
        textBuilder.append("服务的提供依赖于必要的个人信息收集，如您撤销同意，" +
                "则视为您不同意我们继续向您提供")
        textBuilder.append(context.getString(com.umeng.umzid.R.string.app_name))
        textBuilder.append("的服务。确定撤销?")
        textBuilder.build()
    }

}
