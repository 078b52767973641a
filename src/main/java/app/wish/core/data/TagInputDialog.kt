package app.wish.core.data

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import app.ui.permission.BaseDialog
import com.yn.weather.huixing.R

class TagInputDialog(context: Context) : BaseDialog(context) {
    interface OnConfirmListener {
        fun onConfirm(content: String)
    }

    private var listener: OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_tag_input

    override fun initView() {
        findViewById<TextView>(R.id.tv_tag_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_tag_confirm).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_tag).text.toString().trim()
            if (content.isNotEmpty()) listener?.onConfirm(content)
            dismiss()
        }
    }
}
