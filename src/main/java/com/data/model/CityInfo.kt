/*
 * Serializable city record that is passed as an intent extra; both flags default to false.
 */
package com.data.model

import java.io.Serializable

data class CityInfo(
    var cityId: Int = 0,
    var province: String? = null,
    var city: String? = null,
    var district: String? = null,
    var isLocation: Boolean = false,
    var isSelected: Boolean = false
) : Serializable
