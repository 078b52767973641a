package app.location.city

import android.annotation.SuppressLint
import android.provider.Settings
import app.common.util.SpHelper
import com.app.base.ApplicationManager
import java.util.UUID

object DeviceUtils {
    /**
     * The device's ANDROID_ID, or a random id kept in preferences where there is none.
     */
    @SuppressLint("HardwareIds")
    fun deviceId(): String {
        val androidId = Settings.Secure.getString(ApplicationManager.getContext().contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        return SpHelper.getString("device_id").ifEmpty { UUID.randomUUID().toString().also { SpHelper.put("device_id", it) } }
    }
}

object AppInfo {
    fun versionName(): String {
        val context = ApplicationManager.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
