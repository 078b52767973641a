/*
 * Starts RainListActivity with the days copied into a serializable ArrayList and the optional
 * city.
 */
package com.soltevel.tpms.weather

import android.app.Activity
import android.content.Intent
import com.data.model.CityInfo
import com.data.model.bean.DailyForecast

object RainListNavigator {
    fun open(activity: Activity, days: List<DailyForecast>, city: CityInfo?) {
        activity.startActivity(
            Intent(activity, RainListActivity::class.java).putExtra("days", ArrayList(days)).putExtra("city", city)
        )
    }
}
