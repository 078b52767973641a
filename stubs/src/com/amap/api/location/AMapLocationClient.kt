// Stand-in for AMap's location client (the AMap SDK is not served): the fix comes from the System properties
// amap.province, amap.city, amap.district, amap.adcode (amap.error = an error code); no amap.city -> error 12.
package com.amap.api.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class AMapLocationClient(context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: AMapLocationListener? = null
    private var option = AMapLocationClientOption()
    private val deliver = Runnable { listener?.onLocationChanged(locate()) }

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    fun startLocation() {
        handler.removeCallbacks(deliver)
        handler.post(deliver)
    }

    fun stopLocation() {
        handler.removeCallbacks(deliver)
    }

    private fun locate() = AMapLocation().apply {
        val code = System.getProperty("amap.error")?.toIntOrNull()
        city = System.getProperty("amap.city")
        if (code != null || city == null) {
            errorCode = code ?: 12
            errorInfo = if (code == null) "缺少定位信息" else "定位失败"
            return@apply
        }
        if (option.isNeedAddress) {
            province = System.getProperty("amap.province")
            district = System.getProperty("amap.district")
        }
        adCode = System.getProperty("amap.adcode")
    }
}
