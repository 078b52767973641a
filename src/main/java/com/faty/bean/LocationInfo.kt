/*
 * Location record with an integer state defaulting to zero, plus province, city, district and code
 * strings.
 */
package com.faty.bean

data class LocationInfo(
    var state: Int = 0,
    var province: String? = null,
    var city: String? = null,
    var district: String? = null,
    var code: String? = null
)
