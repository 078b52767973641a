/*
 * Two nesting levels that wrap a nullable list of daily forecasts.
 */
package com.data.model.bean

data class ForecastsDailyWrapper(var forecastsDaily: ForecastsDaily? = null)

data class ForecastsDaily(var dailyForecasts: List<DailyForecast>? = null)
