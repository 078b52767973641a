package app.wish.core.data

import android.content.Context
import android.widget.DatePicker
import android.widget.TextView
import app.ui.permission.BaseDialog
import com.yn.weather.huixing.R

class DateDialog(context: Context, private val year: Int, private val month: Int, private val day: Int) :
    BaseDialog(context) {
    interface OnDateSetListener {
        fun onDateSet(year: Int, month: Int, day: Int)
    }

    private var listener: OnDateSetListener? = null

    fun setOnDateSetListener(listener: OnDateSetListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_wish_date

    override fun initView() {
        val picker = findViewById<DatePicker>(R.id.dp_wish)
        picker.updateDate(year, month - 1, day)
        findViewById<TextView>(R.id.tv_date_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_date_confirm).setOnClickListener {
            listener?.onDateSet(picker.year, picker.month + 1, picker.dayOfMonth)
            dismiss()
        }
    }
}
