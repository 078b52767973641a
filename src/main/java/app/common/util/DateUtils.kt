package app.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    private val weekNames = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    fun strToDate(str: String?, pattern: String): Date? =
        if (str.isNullOrEmpty()) null else try {
            SimpleDateFormat(pattern, Locale.CHINA).parse(str)
        } catch (e: Exception) {
            null
        }

    fun dateToStr(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.CHINA).format(date)

    /** [year, month (1-based), day] of the date, or of today when it is null. */
    fun toDateParts(date: Date?): IntArray {
        val c = Calendar.getInstance()
        if (date != null) c.time = date
        return intArrayOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }

    fun today(): IntArray = toDateParts(null)

    /** Weekday of a "yyyy-MM-dd..." string. */
    fun weekName(dateTime: String?): String {
        val date = strToDate(dateTime, "yyyy-MM-dd") ?: return ""
        val c = Calendar.getInstance().apply { time = date }
        return weekNames[c.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
