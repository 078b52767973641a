/*
 * Groups the forecast list, current condition, keyed LiveIndex lists and aqi value, all nullable.
 */
package com.data.model.bean

data class MojiData(
    var forecast: List<DailyForecast>? = null,
    var condition: Condition? = null,
    var liveIndex: Map<String, List<LiveIndex>>? = null,
    var aqi: Aqi? = null
)
