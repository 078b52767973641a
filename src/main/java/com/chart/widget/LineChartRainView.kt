package com.chart.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

/** Draws the days' humidity as one line. */
class LineChartRainView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LineChartView(context, attrs) {
    override fun lines() = listOf(Color.parseColor("#3A8EE6") to days.map { it.humidity?.toIntOrNull() ?: 0 })

    override fun label(value: Int) = "$value%"
}
