/*
 * Every read of cities parses a fresh list from the stored JSON. Each mutator therefore loads the
 * whole list, changes it and saves it back. Edits to a list obtained elsewhere are lost unless
 * saveCities is called with it.
 */
package common.util.core

import app.common.util.SpHelper
import com.data.model.CityInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The user's cities, stored as JSON under "city_manager"; the located city is row 0.
 */
object CityManager {
    private const val KEY = "city_manager"

    val cities: MutableList<CityInfo>
        get() {
            val json = SpHelper.getString(KEY)
            if (json.isNullOrEmpty()) return mutableListOf()
            return Gson().fromJson(json, object : TypeToken<MutableList<CityInfo>>() {}.type)
        }

    fun saveCities(list: List<CityInfo>) = SpHelper.put(KEY, Gson().toJson(list))

    /**
     * Falls back to the first row when no city is flagged. Returns null only when the list is
     * empty.
     */
    fun selectedCity(): CityInfo? = cities.let { list -> list.firstOrNull { it.isSelected } ?: list.firstOrNull() }

    fun selectCity(city: CityInfo): Boolean {
        val list = cities
        if (list.none { it.cityId == city.cityId }) return false
        // Sets the flag on rows with the chosen id and clears it on every other row.
        list.forEach { it.isSelected = it.cityId == city.cityId }
        saveCities(list)
        return true
    }

    fun removeCity(city: CityInfo): Boolean {
        val list = cities
        val removed = list.firstOrNull { it.cityId == city.cityId } ?: return false
        list.remove(removed)
        // Keeps a selection after the selected city is removed by flagging whatever row is now
        // first.
        if (removed.isSelected) list.firstOrNull()?.isSelected = true
        saveCities(list)
        return true
    }

    /** Adds a city (false if already there); a located city replaces or becomes row 0. */
    fun addCity(city: CityInfo): Boolean {
        val list = cities
        if (city.isLocation) {
            city.cityId = 0
            val old = list.firstOrNull()?.takeIf { it.isLocation }
            if (old != null) {
                city.isSelected = old.isSelected
                list[0] = city
            } else list.add(0, city)
        } else {
            if (list.any { !it.isLocation && it.province == city.province && it.city == city.city && it.district == city.district }) return false
            // The next id is one above the largest id. For example, ids 0, 1 and 3 give 4, and an
            // empty list gives 1.
            city.cityId = (list.maxOfOrNull { it.cityId } ?: 0) + 1
            list.add(city)
        }
        saveCities(list)
        return true
    }
}
