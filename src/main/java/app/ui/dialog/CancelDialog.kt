/*
 * Dialog that loads content into the fl_container frame through ViewHelper and closes itself when
 * the cancel text is tapped.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.permission.BaseDialog
import app.util.ext.ViewHelper
import com.yn.weather.huixing.R

class CancelDialog(context: Context) :
    BaseDialog(context) {

    /**
     * The constructor context is kept so initView can cast it to Activity for ViewHelper; any
     * non-Activity context makes that cast throw ClassCastException.
     */
    private var context: Context? = null

    init {
        this.context = context
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_cancel
    }

    override fun getCustomView(): Void? {
        return null
    }

    override fun getEmptyView(): Void? {
        return null
    }

    override fun getDimAmount(): Float {
       return 0.8f
    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        ViewHelper.loadIntoContainer(
            context as Activity, findViewById<FrameLayout>(R.id.fl_container),
            1
        )
        val btCancle = findViewById<TextView>(R.id.bt_cancle)
        btCancle!!.setOnClickListener { view: View? -> this.onCancelClick(view) }
    }

    private fun onCancelClick(view: View?) {
        dismiss()
    }
}
