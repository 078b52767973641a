package app.common.util

import com.yn.weather.huixing.R

object WeatherIconHelper {
    private val moonNames = mapOf(
        "New" to "新月", "WaxingCrescent" to "蛾眉月", "FirstQuarter" to "上弦月", "WaxingGibbous" to "盈凸月",
        "Full" to "满月", "WaningGibbous" to "亏凸月", "LastQuarter" to "下弦月", "WaningCrescent" to "残月"
    )

    /** Icon of a weather condition code (0 晴, 1 多云, 2 阴, 3-12 and 19, 21-25 雨, 6, 13-17, 26-28 雪, 18, 20, 29-32, 49-58 雾霾沙尘). */
    fun getIcon(code: Int): Int = when (code) {
        0 -> R.drawable.weather_sunny
        1 -> R.drawable.weather_cloudy
        2 -> R.drawable.weather_overcast
        6, in 13..17, in 26..28 -> R.drawable.weather_snow
        in 3..12, 19, in 21..25 -> R.drawable.weather_rain
        18, 20, in 29..32, in 49..58 -> R.drawable.weather_fog
        else -> R.drawable.weather_cloudy
    }

    /** Chinese name of a moon phase. */
    fun getName(moonPhase: String): String = moonNames[moonPhase] ?: moonPhase

    fun aqiLevel(aqi: Int): String = when {
        aqi <= 50 -> "优"
        aqi <= 100 -> "良"
        aqi <= 150 -> "轻度污染"
        aqi <= 200 -> "中度污染"
        aqi <= 300 -> "重度污染"
        else -> "严重污染"
    }
}
