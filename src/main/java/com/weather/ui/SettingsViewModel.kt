package com.weather.ui

import androidx.lifecycle.MutableLiveData
import app.data.weather.SettingsRepository
import com.common.mvvm.base.BaseViewModel
import com.faty.model.ApiResult
import com.faty.model.FeedbackBean

class SettingsViewModel(private val repository: SettingsRepository) : BaseViewModel() {
    val result = MutableLiveData<String>()

    fun submitFeedback(bean: FeedbackBean) = launch {
        when (val res = repository.feedback(bean)) {
            is ApiResult.Success -> result.value = res.data ?: ""
            is ApiResult.Error -> result.value = res.exception.message ?: ""
        }
    }
}
