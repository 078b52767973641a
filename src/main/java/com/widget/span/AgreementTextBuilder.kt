/*
 * Collects styled text for one TextView. Each append records where its piece begins, and setColor
 * and appendSpan cover the text from there to the current end. build then hands the text to the
 * view with link taps enabled.
 */
package com.widget.span

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Builds a TextView's text piece by piece; setColor and appendSpan style the last piece. */
class AgreementTextBuilder private constructor(private val view: TextView) {
    private val text = SpannableStringBuilder()
    private var start = 0

    fun append(piece: CharSequence) = apply {
        // Marks where the newest piece begins. For example, appending "ab" and then "cd" sets
        // start to 2, so a following span covers offsets 2 to 4.
        start = text.length
        text.append(piece)
    }

    fun setColor(color: Int) = appendSpan(ForegroundColorSpan(color))

    fun appendSpan(span: Any) = apply { text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

    fun build() {
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
        view.highlightColor = Color.TRANSPARENT
    }

    companion object {
        fun of(view: TextView) = AgreementTextBuilder(view)
    }
}
