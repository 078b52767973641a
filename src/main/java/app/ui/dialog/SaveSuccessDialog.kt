/*
 * Dialog shown after a save: it loads content into the fy_succend frame via ViewHelper, and on
 * sure it finishes the host activity and dismisses itself.
 */
package app.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.permission.BaseDialog
import app.util.ext.ViewHelper
import com.yn.weather.huixing.R

class SaveSuccessDialog(activity: Activity) : BaseDialog(activity) {
    /**
     * Held both to pass to ViewHelper and to finish the activity on sure.
     */
    private var activity: Activity

    private val layoutId = R.layout.dialog_save_success

    init {
        this.activity = activity
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getCustomView(): Void? {
        return null
    }

    override fun getDimAmount(): Float {
       return 0.8f
    }


    override fun getEmptyView(): Void? {
       return null
    }


    override fun initView() {
        findViewById<TextView>(R.id.tv_successfully_saved_sure)!!.setOnClickListener { v: View? ->
            this.onSureClick(
                v
            )
        }

        ViewHelper.loadIntoContainer(activity, findViewById<FrameLayout>(R.id.fy_succend),
            1)
    }

    /**
     * Both steps run on one tap, so the user leaves the host screen as well as the dialog.
     */
    private fun onSureClick(v: View?) {
        activity.finish()
        dismiss()
    }
}
