/*
 * Mutable holder of one nullable cid string.
 */
package com.faty.bean

data class CityCodeInfo(var cid: String? = null)
