/*
 * Tests WeatherActivity against a StubServer, writing the server's URL to api.base.url on every
 * open(). A known city fills the text views, the index dialog, the forecast chart and the rain
 * list; an unknown city shows the server's own message; and with no active network the retry panel
 * appears. showTemperatureSummary and showRainSummary are also called directly with built
 * DailyForecast lists to check counting and when each chart is shown. The server starts lazily and
 * is stopped once after all tests.
 */
package com.soltevel.tpms.weather

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chart.widget.LineChartView
import com.data.model.CityInfo
import com.data.model.bean.DailyForecast
import com.yn.weather.huixing.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class WeatherActivityTest {
    private fun open(city: CityInfo?): WeatherActivity {
        System.setProperty("api.base.url", server.baseUrl)
        // The city extra is added only when a city is given, and open(null) starts the activity
        // with no city at all.
        val intent = Intent().apply { city?.let { putExtra("city", it) } }
        return Robolectric.buildActivity(WeatherActivity::class.java, intent).setup().get()
    }

    /**
     * Polls up to 5 s of real time, idling the main looper between checks so network results reach
     * the views.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(cond())
    }

    private fun WeatherActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecyclerView.click(position: Int) {
        // Width is fixed at 1000, and height is AT_MOST 2000, so layout uses the list's own
        // measured height. The holder must exist before its click.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1000, measuredHeight)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cityWeatherFromServer() {
        val a = open(CityInfo(province = "北京市", city = "北京市"))
        // The condition text appears only once the response is bound, so every later assertion
        // reads loaded data.
        waitFor { a.text(R.id.tv_condition) == "多云" }
        // Each view id is paired with the text the stub's data must produce.
        assertEquals(listOf("北京市", "10~25°", "2级", "35%", "05:10", "上弦月", "良78", "中等"),
            listOf(R.id.tv_title, R.id.tv_temp, R.id.tv_wind_level, R.id.tv_humidity, R.id.tv_sunrise_time, R.id.tv_pressure, R.id.tv_contaminate, R.id.tv_uvi).map { a.text(it) })

        // Row 1 of the live-index list opens a dialog titled with the city name.
        a.findViewById<RecyclerView>(R.id.rcv_live_index).click(1)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("北京市", dialog.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_index_name).text.isNotEmpty())
        dialog.dismiss()

        // Forecast item 2 makes the pollution block INVISIBLE, keeping its space, and shows the
        // line chart.
        a.findViewById<RecyclerView>(R.id.recyclerView).click(2)
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.ll_contaminate).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.linechartview).visibility)

        assertEquals("2天有雨", a.text(R.id.tv_sumday_rain))
        // The rain summary opens RainListActivity. Building that activity from the same intent
        // must list two days.
        a.findViewById<View>(R.id.tv_sumday_rain).performClick()
        val rain = Robolectric.buildActivity(RainListActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals(2, rain.findViewById<RecyclerView>(R.id.rv_days).adapter!!.itemCount)
    }

    @Test
    fun unknownCityShowsServerMessage() {
        open(CityInfo(province = "广东省", city = "深圳市"))
        // The server's message is shown as a toast, and the generic service-error toast must not
        // appear.
        waitFor { ShadowToast.getTextOfLatestToast() == "暂无该城市天气数据" }
        assertFalse(ShadowToast.showedToast("服务异常，请稍后重试"))
    }

    @Test
    fun noNetworkShowsRetryPanel() {
        val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        // With no active network info, the retry panel shows, the success view is GONE, and a
        // toast appears before any request is made.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val a = open(CityInfo(province = "北京市", city = "北京市"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_network_fail).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.sl_suc).visibility)
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Builds one forecast per pair of day and night temperatures, with day-of-month i+1 written as
     * a single digit.
     */
    private fun days(vararg temps: Pair<Int, Int>) = temps.mapIndexed { i, (day, night) ->
        DailyForecast(predictDate = "2024-05-0${i + 1}", tempDay = "$day", tempNight = "$night", conditionDay = "晴")
    }.toMutableList()

    @Test
    fun coolingDaysLowestDateAndChartThreshold() {
        val a = open(null)
        // Entry 0 is yesterday: neither its 1° nor the drop from it to 17° counts.
        a.showTemperatureSummary(days(20 to 1, 17 to 8, 15 to 5, 11 to 5, 12 to 6))
        assertEquals("1天降温", a.text(R.id.tv_sumday))
        // Entry 2 and entry 3 share the lowest night, 5°, and the earlier date is the one
        // reported.
        assertEquals("最低温将于05月03日前后出现", a.text(R.id.tv_min_time))
        // Five entries leave the temperature chart GONE and nine show it. Eight entries still
        // leave the rain chart GONE.
        assertEquals(View.GONE, a.findViewById<LineChartView>(R.id.linechartview).visibility)
        a.showTemperatureSummary(days(*Array(9) { 20 to 10 }))
        assertEquals(View.VISIBLE, a.findViewById<LineChartView>(R.id.linechartview).visibility)
        a.showRainSummary(days(*Array(8) { 20 to 10 }))
        assertEquals(View.GONE, a.findViewById<View>(R.id.linechartrainview).visibility)
    }

    companion object {
        private val server by lazy { StubServer().start() }

        @JvmStatic
        @AfterClass
        fun stop() = server.stop()
    }
}
