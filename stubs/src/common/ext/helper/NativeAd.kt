// Stand-in for the native-ad SDK call (ad services are not rebuilt): the slot stays empty.
package common.ext.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup

fun Activity.loadNativeAd(container: ViewGroup?, type: Int = 1) {
    container?.removeAllViews()
    container?.visibility = View.GONE
}
