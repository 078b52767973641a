package com.data.model.bean

// sunRise/sunSet/updatetime "yyyy-MM-dd HH:mm:ss"
data class Condition(
    var humidity: String? = null,
    var windDir: String? = null,
    var windLevel: String? = null,
    var uvi: String? = null,
    var sunRise: String? = null,
    var sunSet: String? = null,
    var updatetime: String? = null
)
