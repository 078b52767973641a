/*
 * A province with a code, a name and a mutable list of CityBean code and name pairs.
 */
package com.faty.bean

data class ProvinceBean(var code: String? = null, var name: String? = null, var cityList: MutableList<CityBean>? = null)

data class CityBean(var code: String? = null, var name: String? = null)
