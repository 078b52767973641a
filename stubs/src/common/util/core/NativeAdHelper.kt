// Stand-in for the native-ad helper (ad services are not rebuilt): the slot stays empty.
package common.util.core

import android.app.Activity
import android.view.View

object NativeAdHelper {
    private var slot: View? = null

    fun setup(activity: Activity, container: View?) {
        slot = container
        container?.visibility = View.GONE
    }

    fun setNativeVisible(activity: Activity, visible: Boolean) {
        slot?.visibility = View.GONE
    }
}
