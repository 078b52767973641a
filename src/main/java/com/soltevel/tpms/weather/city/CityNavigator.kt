/*
 * Opens AddCityActivity, passing the given integer as the "type" extra.
 */
package com.soltevel.tpms.weather.city

import android.content.Context
import android.content.Intent

object CityNavigator {
    fun navigate(context: Context, type: Int) {
        context.startActivity(Intent(context, AddCityActivity::class.java).putExtra("type", type))
    }
}
