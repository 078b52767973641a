package app.location.city

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Status-bar handling for every screen: content drawn under a transparent bar, padded below it.
 */
object StatusBarHelper {

    fun applyTopPadding(activity: Activity, view: View?) {
        view ?: return
        setStatusBar(activity)
        val height = ImmersionBar.getStatusBarHeight(activity)
        view.layoutParams?.takeIf { it.height > 0 }?.let {
            it.height += height
            view.layoutParams = it
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    fun setStatusBar(activity: Activity, darkFont: Boolean = true) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(darkFont).init()
    }
}
