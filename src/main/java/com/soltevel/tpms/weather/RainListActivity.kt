/*
 * Shows the forecast days and the city passed as serializable extras in a DailyForecastAdapter
 * list. The title is the district, or the city when the district is empty.
 */
package com.soltevel.tpms.weather

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adapter.weather.DailyForecastAdapter
import com.data.model.CityInfo
import com.data.model.bean.DailyForecast
import com.soltevel.tpms.base.BaseActivity2
import com.yn.weather.huixing.R

/** Lists the days handed over by RainListNavigator for the city. */
class RainListActivity : BaseActivity2() {
    override fun getLayoutResId(): Int = R.layout.activity_rain_list

    @Suppress("UNCHECKED_CAST")
    override fun initView() {
        val city = intent.getSerializableExtra("city") as CityInfo?
        findViewById<TextView>(R.id.tv_title).text = city?.district.takeUnless { it.isNullOrEmpty() } ?: city?.city.orEmpty()
        findViewById<View>(R.id.ibn_back).setOnClickListener { finish() }
        val adapter = DailyForecastAdapter()
        findViewById<RecyclerView>(R.id.rv_days).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // A missing "days" extra yields an empty list.
        val days = intent.getSerializableExtra("days") as ArrayList<DailyForecast>? ?: arrayListOf()
        // Clears every day's isSelected flag before display, whatever the sender set.
        days.forEach { it.isSelected = false }
        adapter.setNewData(days)
    }
}
