/*
 * Centered, wrap-content loading dialog that back presses and outside touches cannot dismiss, so
 * code must close it.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.yn.weather.huixing.R

/**
 * If null is passed, context!! throws NullPointerException at construction.
 */
class LoadingDialog(context: Context?) : Dialog(context!!, R.style.LoadingDialogStyle) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val windowparams = window!!.attributes
        windowparams.gravity = Gravity.CENTER
        windowparams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        windowparams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        setupExtras()
    }

    /**
     * Called last in onCreate, after the window is sized; it does nothing here.
     */
    fun setupExtras() {
    }
}
