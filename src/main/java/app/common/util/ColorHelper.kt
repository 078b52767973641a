package app.common.util

import android.graphics.Color

object ColorHelper {
    /** Colour of an AQI category. */
    fun get(level: String): Int = when (level) {
        "优" -> Color.parseColor("#3BB44A")
        "良" -> Color.parseColor("#F2C500")
        "轻度污染" -> Color.parseColor("#FF8A00")
        "中度污染" -> Color.parseColor("#E8303A")
        "重度污染" -> Color.parseColor("#99004C")
        else -> Color.parseColor("#7E0023")
    }
}
