// Stand-in for AMap's location result (the AMap SDK is not served): one fix or an error.
package com.amap.api.location

class AMapLocation {
    var errorCode: Int = 0
    var errorInfo: String = ""
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var adCode: String? = null
}
