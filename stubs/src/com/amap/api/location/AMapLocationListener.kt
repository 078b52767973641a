// Stand-in for AMap's location callback (the AMap SDK is not served).
package com.amap.api.location

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}
