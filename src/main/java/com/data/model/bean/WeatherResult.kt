/*
 * Pairs a provider name string with an optional MojiData payload.
 */
package com.data.model.bean

data class WeatherResult(var weatherProvider: String? = null, var mojiData: MojiData? = null)
