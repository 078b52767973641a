/*
 * Shows the weather for the city passed in the "city" intent extra. initView stores the city and
 * calls refreshData. refreshData checks the network, sets the screen title and has requestWeather
 * pass form headers plus the province, city and district to the view model. observeData sends each
 * weatherData value to onWeatherChanged, and only a "moji" result reaches handleMojiWeather, which
 * fills the header and then builds the day list, the cooling and rain summaries, the air quality
 * row and the live index grid. The fields dailyList, liveIndexList and mojiData keep the last
 * result, so clicks on a day or an index can redraw the header or open ForecastDialog.
 */
package com.soltevel.tpms.weather

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chart.widget.LineChartRainView
import com.chart.widget.LineChartView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.data.model.CityInfo
import com.data.model.IndexItem
import com.data.model.bean.DailyForecast
import com.data.model.bean.ForecastsDailyWrapper
import com.data.model.bean.LiveIndex
import com.data.model.bean.MojiData
import com.data.model.bean.WeatherResult
import com.adapter.weather.DailyForecastAdapter
import com.adapter.weather.LiveIndexAdapter
import com.weather.ui.WeatherViewModel
import com.soltevel.tpms.base.BaseActivity
import com.yn.weather.huixing.R
import app.common.util.ColorHelper
import app.common.util.DateUtils
import app.common.util.LunarHelper
import app.common.util.SpHelper
import app.location.city.StatusBarHelper
import app.location.city.ViewClickHelper
import app.common.util.WeatherIconHelper
import app.common.util.isNetworkConnected
import app.location.city.showMessage
import app.common.dialog.ForecastDialog
import app.common.ext.runOnUi
import lib.image.loader.load
import lib.viewmodel.ext.provide
import kotlin.math.max
import kotlin.math.min

class WeatherActivity : BaseActivity<WeatherViewModel>() {
    /**
     * Days shown in the day list: the forecast without its first entry, so position 0 is today.
     * setupDailyList rebuilds it on every result.
     */
    private var dailyList = mutableListOf<DailyForecast>()
    /**
     * Items of the live index grid. Null until a result with a non-empty index group arrives, and
     * replaced by a new list for each such group.
     */
    private var liveIndexList: MutableList<IndexItem>? = null
    private var city: CityInfo? = null

    private var dailyForecastData: ForecastsDailyWrapper? = null
    private var mojiData: MojiData? = null

    override fun getLayoutId(): Int = R.layout.activity_weather
    override fun onPostInit() {}

    override fun initView(savedInstanceState: Bundle?) {
        SpHelper.put("is_weather", true)
        SpHelper.put("isFirst", true)

        // Null when the extra is missing; refreshData then stops after the network check, so no
        // request is sent.
        city = intent.getSerializableExtra("city") as CityInfo?

        StatusBarHelper.applyTopPadding(this, findViewById<LinearLayout>(R.id.rl_title))
        refreshData()

        ViewClickHelper.clickWithInterval(findViewById<TextView>(R.id.tv_try_again), object : ViewClickHelper.ClickAction {
            override fun perform() {
                refreshData()
            }
        })

        ViewClickHelper.clickWithInterval(findViewById<ImageButton>(R.id.ibn_back), object : ViewClickHelper.ClickAction {
            override fun perform() {
                finish()
            }
        })
        StatusBarHelper.applyTopPadding(this, findViewById<FrameLayout>(R.id.fl_a))
    }

    override fun createViewModel(): WeatherViewModel =
        provide(WeatherViewModel::class, null, null)

    @SuppressLint("SetTextI18n")
    override fun observeData() {
        viewModel.weatherData.observe(this) { data ->
            onWeatherChanged(data)
        }
    }


    // 天气数据变化
    private fun onWeatherChanged(data: Any?) {
        // Null values are ignored. An Exception value shows the service error message, and a
        // WeatherResult is handled only when its provider is "moji"; other providers change
        // nothing.
        if (data == null) return
        // Any exception thrown while filling the screen is caught here and shows the same message,
        // for example a failed !!, a string that toInt cannot parse or a short list. Views that
        // were already updated keep their new values.
        try {
            when (data) {
                is Exception -> showMessage("服务异常，请稍后重试")
                is WeatherResult -> {
                    // A moji result whose mojiData is null returns from onWeatherChanged without
                    // touching any view.
                    when (data.weatherProvider) {
                        "moji" -> handleMojiWeather(data.mojiData ?: return)
                        "hf" -> {}

                        else -> {}
                    }
                }
            }
        } catch (e: Exception) {
            showMessage("服务异常，请稍后重试")
        }
    }

    /**
     * 处理墨迹天气数据
     */
    @SuppressLint("SetTextI18n")
    private fun handleMojiWeather(moji: MojiData) {
        mojiData = moji
        val forecastList = moji.forecast!!
        // Entry 0 is yesterday, so entry 1 is today. A list with fewer than two entries throws
        // here and ends in the catch of onWeatherChanged.
        val todayForecast = forecastList[1]

        findViewById<TextView>(R.id.tv_condition).text = todayForecast.conditionDay
        findViewById<ImageView>(R.id.iv_now_weather)
            .setImageResource(WeatherIconHelper.getIcon(todayForecast.conditionIdDay!!.toInt()))

        // Takes the lower and higher of the two parsed values, so either one may be larger:
        // tempDay "28" and tempNight "19" give "19~28°".
        val minTemp = min(todayForecast.tempNight!!.toInt(), todayForecast.tempDay!!.toInt())
        val maxTemp = max(todayForecast.tempNight!!.toInt(), todayForecast.tempDay!!.toInt())
        findViewById<TextView>(R.id.tv_temp).text = "$minTemp~$maxTemp°"

        val condition = moji.condition!!
        findViewById<TextView>(R.id.tv_wind_level).text = "${condition.windLevel}级"
        findViewById<TextView>(R.id.tv_wind_dir).text = condition.windDir.toString()
        findViewById<TextView>(R.id.tv_humidity).text = "${condition.humidity}%"

        findViewById<TextView>(R.id.tv_sunrise_time).text =
            DateUtils.dateToStr(DateUtils.strToDate(condition.sunRise, "yyyy-MM-dd HH:mm:ss"), "HH:mm")
        findViewById<TextView>(R.id.tv_sunset_time).text =
            DateUtils.dateToStr(DateUtils.strToDate(condition.sunSet, "yyyy-MM-dd HH:mm:ss"), "HH:mm")

        // 月相与紫外线处理
        val moonPhaseStr = todayForecast.moonphase?.let { WeatherIconHelper.getName(it) }
        // The moon phase name goes into the view tv_pressure; a null moonphase sets null text,
        // which shows as empty.
        findViewById<TextView>(R.id.tv_pressure).text = moonPhaseStr

        // Searches every index group for code 21 and keeps the status of the last match. If there
        // is no match, the current condition's UV value is shown with 级 appended, so uvi 5 gives
        // "5级".
        var uvInfo = ""
        val liveIndexMap = moji.liveIndex
        if (!liveIndexMap.isNullOrEmpty()) {
            for ((_, list) in liveIndexMap) {
                if (list.isNotEmpty()) {
                    for (index in list) {
                        if (index.code == 21) {
                            uvInfo = index.status!!
                        }
                    }
                }
            }
        }
        val uviText = if (uvInfo.isEmpty()) {
            "${condition.uvi}级"
        } else {
            uvInfo
        }
        findViewById<TextView>(R.id.tv_uvi).text = uviText

        // Each callee removes the first entry only from its own copy, so the provider's list stays
        // whole and mojiData.forecast still includes yesterday for the dialog.
        setupDailyList(forecastList as MutableList<DailyForecast>)
        showTemperatureSummary(forecastList as MutableList<DailyForecast>)
        showRainSummary(forecastList as MutableList<DailyForecast>)

        // The update time includes a clock time, so the default pattern with hours, minutes and
        // seconds applies.
        setDateInfo(condition.updatetime)

        // The AQI string is parsed to an int for the number, the level name and that level's
        // color. A null or non-numeric value throws into the catch of onWeatherChanged.
        val aqi = moji.aqi!!
        val aqiValue = aqi.value!!.toInt()
        val aqiCategory = WeatherIconHelper.aqiLevel(aqi.value!!.toInt())
        val aqiColor = ColorHelper.get(WeatherIconHelper.aqiLevel(aqi.value!!.toInt()))
        showAirQuality(aqiValue, aqiCategory, aqiColor)

        // Without index groups the grid keeps its previous contents.
        val indices = moji.liveIndex
        if (indices.isNullOrEmpty()) return

        // Each non-empty group starts a new liveIndexList and rebuilds the grid, so after the loop
        // the grid shows the last non-empty group. Codes not listed below are skipped, and codes
        // 18 and 32 use a fixed title instead of the provider's name.
        for ((_, allIndices) in indices) {
            if (allIndices.isEmpty()) continue
            liveIndexList = mutableListOf()

            for (index in allIndices) {
                when (index.code) {
                    5 -> addLiveIndex(index, R.drawable.zd_ico_car_wash, R.drawable.zb_ico16_car_wash)
                    12 -> addLiveIndex(index, R.drawable.zd_ico_dress, R.drawable.zb_ico16_dress)
                    14 -> addLiveIndex(index, R.drawable.zd_ico_fishing, R.drawable.zb_ico16_fishing)
                    18 -> liveIndexList?.add(IndexItem("污染指数", index.status, R.drawable.zd_ico_air_pollution,  R.drawable.zb_ico16_air_pollution, index.desc))
                    21 -> addLiveIndex(index, R.drawable.zd_ico_ultraviolet,  R.drawable.zb_ico16_ultraviolet)
                    26 -> addLiveIndex(index, R.drawable.zd_ico_umbrella,  R.drawable.zb_ico16_umbrella)
                    32 -> liveIndexList?.add(IndexItem("过敏指数", index.status, R.drawable.zd_ico_sensitive,  R.drawable.zb_ico16_sensitive, index.desc))
                    20 -> addLiveIndex(index, R.drawable.zd_ico_exercise,  R.drawable.zb_ico16_exercise)
                }
            }

            setupLiveIndexList()
        }
    }

    /**
     * The parameter shadows the field of the same name, so the field is reached through
     * this@WeatherActivity.
     */
    private fun setupDailyList(dailyList: List<DailyForecast>) {
        this@WeatherActivity.dailyList.clear()
        this@WeatherActivity.dailyList.addAll(dailyList)
        // 去掉列表第一项
        this@WeatherActivity.dailyList.removeFirst()
        // With yesterday removed, index 0 is today and starts selected. A list with fewer than two
        // days makes removeFirst or this index throw.
        this@WeatherActivity.dailyList[0].isSelected = true
        // A new adapter and click listener replace the previous ones on every result.
        val adapter = DailyForecastAdapter().also {
            findViewById<RecyclerView>(R.id.recyclerView).adapter = it
        }
        adapter.setNewData(this@WeatherActivity.dailyList)
        adapter.setOnItemClickListener { adapter, view, position ->
            onDailyItemClick(adapter, view, position)
        }
    }

    private fun setupLiveIndexList() {
        findViewById<RecyclerView>(R.id.rcv_live_index).apply {
            // Four columns, filled row by row.
            layoutManager = GridLayoutManager(this@WeatherActivity, 4, RecyclerView.VERTICAL, false)
        }
        val adapter = LiveIndexAdapter()
        findViewById<RecyclerView>(R.id.rcv_live_index).adapter = adapter
        // The adapter holds the same list object as liveIndexList, so a click position indexes
        // both the same way.
        adapter.setNewData(liveIndexList)
        adapter.setOnItemClickListener { adapter, view, position ->
            onLiveIndexClick(adapter, view, position)
        }
    }

    private fun onLiveIndexClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The dialog title is the place name that refreshData wrote into tv_title.
        val title = findViewById<TextView>(R.id.tv_title).text.toString()
        val liveIndex = liveIndexList?.get(position)
        val hfDaily =    dailyForecastData?.forecastsDaily?.dailyForecasts
        val mojiDaily =     mojiData?.forecast

        ForecastDialog(this, title, liveIndex, hfDaily, mojiDaily).show()
    }


    private fun onDailyItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        runOnUi {
            // Clears the flag on every day and sets it on the clicked day. notifyDataSetChanged
            // then redraws all rows, so only one day looks selected.
            adapter.data.forEach { (it as DailyForecast).isSelected = false }
            (adapter.data[position] as DailyForecast).isSelected = true

            val selectedDay = adapter.getItem(position) as DailyForecast
            // updateDayDetail rewrites the header. The air quality row is then hidden with
            // INVISIBLE rather than GONE, which keeps its space so the layout does not shift.
            updateDayDetail(selectedDay)

            // 只有第一项显示空气质量
            findViewById<LinearLayout>(R.id.ll_contaminate).visibility =
                if (position == 0) View.VISIBLE else View.INVISIBLE

            adapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateDayDetail(day: DailyForecast) {
        // Same min/max ordering as today's header, so either temperature may be the higher one.
        val minTemp = min( day.tempNight!!.toInt(), day.tempDay!!.toInt())
        val maxTemp = max(day.tempNight!!.toInt(), day.tempDay!!.toInt())
        findViewById<TextView>(R.id.tv_temp).text = "$minTemp~$maxTemp°"
        // predictDate carries only a date, so the shorter pattern is passed.
        setDateInfo(day.predictDate,"yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_condition).text = day.conditionDay
        findViewById<ImageView>(R.id.iv_now_weather)
            .setImageResource(WeatherIconHelper.getIcon(day.conditionIdDay!!.toInt()))
        findViewById<TextView>(R.id.tv_wind_level).text = day.windLevelDay + "级"
        findViewById<TextView>(R.id.tv_wind_dir).text = day.windDirDay
        findViewById<TextView>(R.id.tv_humidity).text = "${day.humidity}%"
        findViewById<TextView>(R.id.tv_sunrise_time).text =
            DateUtils.dateToStr(DateUtils.strToDate(day.sunrise, "yyyy-MM-dd HH:mm:ss"), "HH:mm")
        findViewById<TextView>(R.id.tv_sunset_time).text =
            DateUtils.dateToStr(DateUtils.strToDate(day.sunset, "yyyy-MM-dd HH:mm:ss"), "HH:mm")
        // For a chosen day, tv_uvi shows the night temperature with a degree sign, so tempNight
        // "19" shows "19°".
        findViewById<TextView>(R.id.tv_uvi).text = "${day.tempNight}°"
        findViewById<TextView>(R.id.tv_pressure).text = day.moonphase?.let { WeatherIconHelper.getName(it) }
    }


    private fun addLiveIndex(index: LiveIndex, icon: Int, background: Int) {
        liveIndexList?.add(
            IndexItem(
                name = index.name,
                status = index.status,
                icon = icon,
                background = background,
                desc = index.desc
            )
        )
    }


    private fun requestWeather() {
        // Sent as form fields; a null province, city or district becomes an empty string.
        val headerMap : MutableMap<String, Any> = mutableMapOf(
                ("Content-Type" to "application/x-www-form-urlencoded")
            )
        // city!! holds here because refreshData calls this method only inside city?.let.
        val bodyMap : MutableMap<String, Any> = mutableMapOf(
            ("province" to city!!.province.orEmpty()),
            ("city" to city!!.city.orEmpty()),
            "area" to city!!.district.orEmpty()
        )
        viewModel.load(headerMap,bodyMap)
    }

    //空气质量
    @SuppressLint("SetTextI18n")
    private fun showAirQuality(aqi: Int, level: String, color: Int) {
        // The level name is followed directly by the number, with no separator.
        findViewById<TextView>(R.id.tv_contaminate).text = "$level$aqi"
        load(findViewById<ImageView>(R.id.iv_contaminate),color)
    }

    @SuppressLint("SetTextI18n")
    private fun setDateInfo(dateTime: String?, pattern: String = "yyyy-MM-dd HH:mm:ss") {
        // The parts are read as year, month and day at indexes 0, 1 and 2, as the 年, 月 and 日
        // labels below show. The first two lunar parts are joined with no separator.
        val date = DateUtils.strToDate(dateTime, pattern)
        val dateParts = DateUtils.toDateParts(date)
        val lunarDate = LunarHelper.getLunar(dateParts[0], dateParts[1], dateParts[2])

        findViewById<TextView>(R.id.tv_month).text = "${dateParts[0]}年${dateParts[1]}月"
        findViewById<TextView>(R.id.tv_day_date).text = "${dateParts[1]}月${dateParts[2]}日"
        findViewById<TextView>(R.id.tv_lunarDay).text = "${lunarDate[0]}${lunarDate[1]}"
        // The weekday comes from the raw string, not from the parsed date or the pattern.
        findViewById<TextView>(R.id.tv_update_time).text =
            "${dateParts[1]}月${dateParts[2]}日 ${DateUtils.weekName(dateTime)}"
    }

    private fun refreshData() {
        // When offline, the content is hidden and the retry panel is shown; its try-again button
        // calls this method again.
        if (!isNetworkConnected()) {
            findViewById<ScrollView>(R.id.sl_suc).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_network_fail).visibility = View.VISIBLE
            showMessage("网络不可用")
            return
        }

        city?.let {
            // Uses the most specific non-empty name: an empty district with city "A" gives "A". If
            // both are empty, the province is used, or an empty string.
            findViewById<TextView>(R.id.tv_title).text =
                it.district.takeIf { name -> !name.isNullOrEmpty() }
                    ?: it.city.takeIf { name -> !name.isNullOrEmpty() }
                            ?: it.province.orEmpty()
            findViewById<ScrollView>(R.id.sl_suc).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_network_fail).visibility = View.GONE
            requestWeather()
        }
    }

    /**
     * The loop and the chart both use the copy without entry 0, which is yesterday.
     */
    fun showTemperatureSummary(dailyList: MutableList<DailyForecast>) {
        // Works on a copy, so the caller's list keeps its first entry.
        val list = dailyList.toMutableList()
        list.removeFirst()
        var sumDay = 0
        var lowest = Int.MAX_VALUE
        var exceedLowestDate = ""

        val rainListOf = mutableListOf<DailyForecast>()
        var previous: DailyForecast? = null

        for (day in list) {
            // The first remaining day only sets the starting lowest value and date; comparisons
            // begin with the second day.
            if (previous == null) {
                lowest = min(day.tempDay!!.toInt(), day.tempNight!!.toInt())
                exceedLowestDate = DateUtils.dateToStr(DateUtils.strToDate(day.predictDate, "yyyy-MM-dd"), "MM月dd日")
            } else {
                // A day counts as a cooling day when its day temperature is at least 3 below the
                // previous day's: 25 then 21 gives 4 and counts, while 25 then 23 does not.
                if (previous.tempDay!!.toInt() - day.tempDay!!.toInt() >= 3) {
                    rainListOf.add(day)
                    sumDay++
                }
                val currentMin = min(day.tempDay!!.toInt(), day.tempNight!!.toInt())
                // Only a strictly lower value moves the date, so on a tie the earliest day is
                // kept.
                if (lowest - currentMin > 0) {
                    lowest = currentMin
                    exceedLowestDate = DateUtils.dateToStr(DateUtils.strToDate(day.predictDate, "yyyy-MM-dd"), "MM月dd日")
                }
            }
            previous = day
        }

        findViewById<TextView>(R.id.tv_sumday).text = "${sumDay}天降温"
        findViewById<TextView>(R.id.tv_sumday_2).text = sumDay.toString()
        findViewById<TextView>(R.id.tv_min_time).text = "最低温将于${exceedLowestDate}前后出现"

        // The listener is set again on every result and captures this call's count and cooling
        // days, which it passes to RainListNavigator. With a count of zero it only stores the
        // flags.
        ViewClickHelper.clickWithInterval(findViewById<TextView>(R.id.tv_sumday), object : ViewClickHelper.ClickAction {
            override fun perform() {
                runOnUi {
                    SpHelper.put("isFirst", true)
                    SpHelper.put("isFirst1", true)
                    if (sumDay != 0) {
                        RainListNavigator.open(this@WeatherActivity, rainListOf, city)
                    }
                }
            }
        })

        // The chart shows only when at least 8 days remain after removing yesterday, so the
        // provider list needs 9 entries.
        if (list.size < 8) {
            findViewById<LineChartView>(R.id.linechartview).visibility = View.GONE
        } else {
            findViewById<LineChartView>(R.id.linechartview).visibility = View.VISIBLE
            findViewById<LineChartView>(R.id.linechartview).setData(list)
        }
    }

    fun showRainSummary(dailyList: MutableList<DailyForecast>) {
        val list = dailyList.toMutableList()
        list.removeFirst()
        var sumDay = 0
        val rainListOf = mutableListOf<DailyForecast>()

        for (day in list) {
            // A day is rainy when its day condition contains 雨; a null condition throws. Two such
            // days give "2天有雨".
            if (day.conditionDay!!.contains("雨")) {
                rainListOf.add(day)
                sumDay++
            }
        }

        findViewById<TextView>(R.id.tv_sumday_rain).text = "${sumDay}天有雨"
        findViewById<TextView>(R.id.tv_sumday_rain_2).text = sumDay.toString()

        // As in showTemperatureSummary, a count of zero opens nothing.
        ViewClickHelper.clickWithInterval(findViewById<TextView>(R.id.tv_sumday_rain), object : ViewClickHelper.ClickAction {
            override fun perform() {
                runOnUi {
                    SpHelper.put("isFirst", true)
                    SpHelper.put("isFirst1", true)
                    if (sumDay != 0) {
                        RainListNavigator.open(this@WeatherActivity, rainListOf, city)
                    }
                }
            }
        })

        // Same 8-day threshold as the temperature chart.
        if (list.size < 8) {
            findViewById<LineChartRainView>(R.id.linechartrainview).visibility = View.GONE
        } else {
            findViewById<LineChartRainView>(R.id.linechartrainview).visibility = View.VISIBLE
            findViewById<LineChartRainView>(R.id.linechartrainview).setData(list)
        }
    }
}
