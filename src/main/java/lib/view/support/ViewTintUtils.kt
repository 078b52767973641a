/*
 * Gives a checkbox or radio button one colour for both its button tint and its text.
 */
package lib.view.support

import android.content.res.ColorStateList
import android.widget.CompoundButton

object ViewTintUtils {
    fun setTint(view: CompoundButton, color: Int) {
        view.buttonTintList = ColorStateList.valueOf(color)
        view.setTextColor(color)
    }
}
