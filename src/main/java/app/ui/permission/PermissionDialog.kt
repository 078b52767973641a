/*
 * Shows a permission prompt that takes 0.8 of the width and has no enter or exit animation, with
 * its body text chosen by permissionType. initView fills a container and sets the text, then wires
 * two buttons: confirm calls the stored listener and dismisses, and cancel only dismisses.
 */
package app.ui.permission

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.yn.weather.huixing.R

import app.util.ext.ViewHelper

class PermissionDialog(
    private var context: Context,
    private var permissionType: Int = 1
):BaseDialog(context) {

    private val layoutId: Int = R.layout.dialog_permission

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getEnterAnimation(): AnimatorSet? {
        return null
    }

    override fun getExitAnimation(): AnimatorSet? {
        return null
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // context must be an Activity here, because it is cast for the container load.
        ViewHelper.loadIntoContainer(context as Activity,
            findViewById<FrameLayout>(R.id.fl_container), 1)
        // Values 1, 2 and 3 pick camera, storage and location wording; any other value leaves
        // tv_content with the layout's own text.
        when(permissionType) {
            1 -> findViewById<TextView>(R.id.tv_content).setText("需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能")
            2 -> findViewById<TextView>(R.id.tv_content).setText("需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限")
            3 -> findViewById<TextView>(R.id.tv_content).setText("需要访问您的“定位权限”，基于您的位置信息提供当地天气信息，请开启权限")
        }
        // The listener is read at tap time, so one set after the dialog opens still runs; with
        // none set, the tap only closes the dialog.
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }

    interface ConfirmListener {
        fun onConfirm()
    }

    private var listener: ConfirmListener? = null

    fun setListener(listener: ConfirmListener?) {
        this.listener = listener
    }

}
