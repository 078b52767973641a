package app.data.cache

import com.faty.bean.ProvinceBean

/**
 * Keeps the parsed province list in memory.
 */
class CityCache private constructor() {
    private var provinces: MutableList<ProvinceBean>? = null

    fun getProvinceList(): MutableList<ProvinceBean>? = provinces

    fun setProvinceList(list: MutableList<ProvinceBean>?) {
        provinces = list
    }

    companion object {
        private val instance = CityCache()
        fun getInstance(): CityCache = instance
    }
}
