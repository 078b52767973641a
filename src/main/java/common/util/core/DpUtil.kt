/*
 * Converts dp to pixels using the app's density, rounding positive results to the nearest whole
 * pixel.
 */
package common.util.core

import com.app.base.ApplicationManager

object DpUtil {
    fun dp(value: Float): Int = (value * ApplicationManager.getContext().resources.displayMetrics.density + 0.5f).toInt()
}
