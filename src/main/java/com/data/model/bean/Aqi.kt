/*
 * Mutable holder of a single nullable value string, defaulting to null.
 */
package com.data.model.bean

data class Aqi(var value: String? = null)
