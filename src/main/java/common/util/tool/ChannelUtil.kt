/*
 * Reads UMENG_CHANNEL from the app's manifest meta-data and uses official when it is absent.
 */
package common.util.tool

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    fun getChannel(context: Context): String = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData?.getString("UMENG_CHANNEL") ?: "official"
}
