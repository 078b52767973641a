/*
 * Vertical picker built on ScrollView: each string becomes a fixed-height TextView in a padded
 * column, and the row nearest the scroll offset becomes selected once scrolling stops. After a
 * touch ends, a runnable checks scrollY every 50 ms until it stops changing. It then snaps to the
 * nearest row, fades the other rows and notifies the listener.
 */
package com.soltevel.tpms.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    open class OnWheelViewListener {
        open fun onSelected(selectedIndex: Int, item: String) {}
    }

    /**
     * 40dp converted to pixels; for example, density 2.0 gives 80 px per row.
     */
    private val itemHeight = (40 * resources.displayMetrics.density).toInt()
    private val box = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // The padding leaves one empty row above the first item and one below the last.
        setPadding(0, itemHeight, 0, itemHeight)
    }
    private var items: List<String> = emptyList()
    private var listener: OnWheelViewListener? = null
    private var selectedIndex = 0
    /**
     * -1 does not match a resting scrollY, so the first check after a touch schedules another
     * round.
     */
    private var lastY = -1
    private val settle = object : Runnable {
        override fun run() {
            if (scrollY != lastY) {
                lastY = scrollY
                postDelayed(this, 50)
            } else {
                // Rounds to the nearest row; for example, with itemHeight 80 and scrollY 130, (130
                // + 40) / 80 gives row 2.
                setSelection((scrollY + itemHeight / 2) / itemHeight)
            }
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        addView(box)
    }

    fun setItems(list: List<String>) {
        items = list
        box.removeAllViews()
        list.forEach {
            box.addView(TextView(context).apply {
                text = it
                textSize = 18f
                gravity = Gravity.CENTER
                height = itemHeight
            })
        }
        selectedIndex = 0
        highlight()
    }

    fun setSelection(index: Int) {
        if (items.isEmpty()) return
        // Out-of-range indexes are clamped, so scrolling past the end still selects the last item.
        selectedIndex = index.coerceIn(0, items.size - 1)
        highlight()
        post { smoothScrollTo(0, selectedIndex * itemHeight) }
        listener?.onSelected(selectedIndex, items[selectedIndex])
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(settle)
            lastY = -1
            postDelayed(settle, 50)
        }
        return super.onTouchEvent(ev)
    }

    private fun highlight() {
        for (i in 0 until box.childCount) box.getChildAt(i).alpha = if (i == selectedIndex) 1f else 0.4f
    }
}
