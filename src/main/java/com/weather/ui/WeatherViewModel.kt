package com.weather.ui

import androidx.lifecycle.MutableLiveData
import app.data.weather.WeatherRepository
import com.common.mvvm.base.BaseViewModel
import com.faty.model.ApiResult

class WeatherViewModel(private val repository: WeatherRepository) : BaseViewModel() {
    /** The WeatherResult, or the Exception of a failed request. */
    val weatherData = MutableLiveData<Any>()

    fun load(headers: Map<String, Any>, body: Map<String, Any>) = launch {
        weatherData.value = try {
            when (val result = repository.getWeather(headers, body)) {
                is ApiResult.Success -> result.data
                is ApiResult.Error -> result.exception
            }
        } catch (e: Exception) {
            e
        }
    }
}
