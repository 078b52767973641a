package com.data.model.bean

import java.io.Serializable

// predictDate "yyyy-MM-dd"; sunrise/sunset "yyyy-MM-dd HH:mm:ss"; numbers as strings
data class DailyForecast(
    var predictDate: String? = null,
    var conditionDay: String? = null,
    var conditionIdDay: String? = null,
    var tempDay: String? = null,
    var tempNight: String? = null,
    var windDirDay: String? = null,
    var windLevelDay: String? = null,
    var humidity: String? = null,
    var sunrise: String? = null,
    var sunset: String? = null,
    var moonphase: String? = null,
    var isSelected: Boolean = false
) : Serializable
