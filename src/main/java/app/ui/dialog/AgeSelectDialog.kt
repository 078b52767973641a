/*
 * Shows a wheel of age strings and, when the sure button is tapped, reports the chosen age as an
 * Int to the registered listener before closing. The wheel's selection callback keeps selectedAge
 * up to date as the user scrolls. The cancel button closes the dialog without reporting anything.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import app.ui.permission.BaseDialog
import com.soltevel.tpms.ui.widget.WheelView
import com.yn.weather.huixing.R

class AgeSelectDialog(context: Context) : BaseDialog(context) {
    private var listener: OnAgeSelectListener? = null

    /**
     * These items are fed to the wheel, and each one must parse as an Int because the selection
     * callback calls toInt on it.
     */
    private var ages: MutableList<String> = mutableListOf("5", "70")

    /**
     * This value is reported if the wheel never fires onSelected, and it matches the first item.
     */
    private var selectedAge: Int = 5

    private val layoutId = R.layout.dialog_age_select

    override fun getLayoutId(): Int {
        return layoutId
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

    private fun onSureClick(view: View?) {
        // With no listener set, the chosen age is dropped, but the dialog still closes.
        if (listener != null) {
            listener!!.onAgeSelected(selectedAge)
        }
        dismiss()
    }

    fun onCancelClick(view: View?) {
        dismiss()
    }

    private fun setSelectedAge(selectedAge: Int) {
        this.selectedAge = selectedAge
    }

    override fun initView() {
        findViewById<WheelView>(R.id.scroll_age_select_age)!!.setItems(ages)
        findViewById<WheelView>(R.id.scroll_age_select_age)!!.setOnWheelViewListener(
            object : WheelView.OnWheelViewListener() {
                override fun onSelected(selectedIndex: Int, item: String) {
                    setSelectedAge(item.toInt())
                }
            }
        )

        findViewById<TextView>(R.id.tv_age_select_sure)!!.setOnClickListener {
            onSureClick(it)
        }

        findViewById<TextView>(R.id.tv_age_select_cancel)!!.setOnClickListener {
            onCancelClick(it)
        }

    }

    fun setListener(listener: OnAgeSelectListener?) {
        this.listener = listener
    }

    /**
     * The argument is an index into ages, not an age value: 1 selects "70". The wheel must already
     * be in the dialog's view, or the !! throws.
     */
    fun selectAge(index: Int) {
        findViewById<WheelView>(R.id.scroll_age_select_age)!!.setSelection(index)
    }

    interface OnAgeSelectListener {
        fun onAgeSelected(age: Int)
    }
}
