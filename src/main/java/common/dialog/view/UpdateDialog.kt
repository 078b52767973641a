/*
 * Announces a new version and opens its url with an ACTION_VIEW intent. When mustUpdate is true,
 * back cannot cancel the dialog, the later button is hidden, and the update button leaves the
 * dialog open.
 */
package common.dialog.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.ui.permission.BaseDialog
import com.yn.weather.huixing.R

class UpdateDialog(
    private val activity: Activity,
    private val version: String,
    private val body: String,
    private val url: String,
    private val mustUpdate: Boolean
) : BaseDialog(activity) {

    override fun getLayoutId() = R.layout.dialog_update

    override fun initView() {
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_version).text = "发现新版本 V$version"
        findViewById<TextView>(R.id.tv_body).text = body
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            // A forced update keeps the dialog open after launching the url, so the user still
            // faces it on returning to the app.
            if (!mustUpdate) dismiss()
        }
        val later = findViewById<TextView>(R.id.tv_later)
        later.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        later.setOnClickListener { dismiss() }
    }
}
