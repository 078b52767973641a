package app.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.data.model.IndexItem
import com.data.model.bean.DailyForecast
import com.yn.weather.huixing.R

/** Shows a live index of the city: its name, status and description. */
class ForecastDialog(
    context: Context,
    private val title: String,
    private val item: IndexItem?,
    hfDaily: List<DailyForecast>?,
    mojiDaily: List<DailyForecast>?
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_forecast)
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        item?.let {
            findViewById<ImageView>(R.id.iv_index).setImageResource(it.background)
            findViewById<TextView>(R.id.tv_index_name).text = it.name
            findViewById<TextView>(R.id.tv_index_status).text = it.status
            findViewById<TextView>(R.id.tv_index_desc).text = it.desc
        }
        findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }
    }
}
