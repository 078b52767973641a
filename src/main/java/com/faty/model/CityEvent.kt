/*
 * Event pairing a city id with a type; MainTabFragment selects that city when the type is
 * "city_select".
 */
package com.faty.model

data class CityEvent(val cityId: Int, val type: String)
