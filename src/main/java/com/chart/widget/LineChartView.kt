package com.chart.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.data.model.bean.DailyForecast

/** Draws the days' day and night temperatures as two lines. */
open class LineChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    protected var days: List<DailyForecast> = emptyList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 4f
        textSize = 28f
        textAlign = Paint.Align.CENTER
    }

    fun setData(list: List<DailyForecast>) {
        days = list.toList()
        invalidate()
    }

    protected open fun lines(): List<Pair<Int, List<Int>>> = listOf(
        Color.parseColor("#FF7A45") to days.map { it.tempDay?.toIntOrNull() ?: 0 },
        Color.parseColor("#3A8EE6") to days.map { it.tempNight?.toIntOrNull() ?: 0 }
    )

    protected open fun label(value: Int) = "$value°"

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (days.isEmpty()) return
        val lines = lines()
        val all = lines.flatMap { it.second }
        val high = all.maxOrNull() ?: 0
        val span = maxOf(1, high - (all.minOrNull() ?: 0)).toFloat()
        val step = width / days.size.toFloat()
        val top = 40f
        val h = height - 2 * top
        for ((color, values) in lines) {
            paint.color = color
            var px = 0f
            var py = 0f
            values.forEachIndexed { i, v ->
                val x = step * (i + 0.5f)
                val y = top + h * (high - v) / span
                if (i > 0) canvas.drawLine(px, py, x, y, paint)
                canvas.drawCircle(x, y, 6f, paint)
                canvas.drawText(label(v), x, y - 12f, paint)
                px = x
                py = y
            }
        }
    }
}
