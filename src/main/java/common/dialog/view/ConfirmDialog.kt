/*
 * Shows a yes/no prompt whose text depends on type and tells one optional listener when the user
 * confirms. Cancel only closes the dialog.
 */
package common.dialog.view

import android.app.Activity
import android.widget.TextView
import app.ui.permission.BaseDialog
import com.yn.weather.huixing.R

/** Confirm/cancel dialog; type 0 and 1 are the two delete-account confirms, any other a delete confirm. */
class ConfirmDialog(activity: Activity, private val type: Int = 2) : BaseDialog(activity) {
    interface OnConfirmListener {
        fun onConfirm()
    }

    private var listener: OnConfirmListener? = null

    fun setListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.dialog_confirm

    override fun initView() {
        findViewById<TextView>(R.id.tv_content).text = when (type) {
            0 -> "注销账号后，您的账号及相关信息将被清除且无法恢复，确定要注销吗？"
            1 -> "再次确认：注销后将清空当前所有信息并退出应用，确定注销？"
            else -> "确定要删除吗？"
        }
        // Dismisses before calling the listener, so the callback runs with the dialog already
        // closing. When no listener is set, confirm just closes the dialog.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
