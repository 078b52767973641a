package com.weather.ui

import androidx.lifecycle.MutableLiveData
import app.data.weather.WeatherRepository
import com.common.mvvm.base.BaseViewModel
import com.faty.model.ApiResult

class WeatherViewModel(private val repository: WeatherRepository) : BaseViewModel() {
    /** The WeatherResult, or the Exception of a request that failed to reach the server. */
    val weatherData = MutableLiveData<Any>()

    /** A non-200 answer posts nothing: AppRepository has already shown the server's message. */
    fun load(headers: Map<String, Any>, body: Map<String, Any>) = launch {
        weatherData.value = try {
            when (val result = repository.getWeather(headers, body)) {
                is ApiResult.Success -> result.data
                is ApiResult.Error -> return@launch
            }
        } catch (e: Exception) {
            e
        }
    }
}
