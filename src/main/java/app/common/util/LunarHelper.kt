package app.common.util

import android.icu.util.ChineseCalendar
import java.util.Calendar
import java.util.GregorianCalendar

object LunarHelper {
    private val months = arrayOf("正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月")
    private val tens = arrayOf("初", "十", "廿", "三")
    private val units = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

    /** Lunar [month name, day name] of a Gregorian date (month 1-based). */
    fun getLunar(year: Int, month: Int, day: Int): Array<String> {
        val c = ChineseCalendar(GregorianCalendar(year, month - 1, day).time)
        val leap = if (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1) "闰" else ""
        val d = c.get(Calendar.DAY_OF_MONTH)
        val dayName = when (d) {
            10 -> "初十"
            20 -> "二十"
            30 -> "三十"
            else -> tens[d / 10] + units[d % 10 - 1]
        }
        return arrayOf(leap + months[c.get(Calendar.MONTH)], dayName)
    }
}
