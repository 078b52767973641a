/*
 * Submits feedback through launch and posts one string to result: the success data, the error's
 * message, or a fixed message when the call throws.
 */
package com.weather.ui

import androidx.lifecycle.MutableLiveData
import app.data.weather.SettingsRepository
import com.common.mvvm.base.BaseViewModel
import com.faty.model.ApiResult
import com.faty.model.FeedbackBean

class SettingsViewModel(private val repository: SettingsRepository) : BaseViewModel() {
    val result = MutableLiveData<String>()

    fun submitFeedback(bean: FeedbackBean) = launch {
        result.value = try {
            when (val res = repository.feedback(bean)) {
                is ApiResult.Success -> res.data ?: ""
                is ApiResult.Error -> res.exception.message ?: ""
            }
        } catch (e: Exception) {
            "网络请求错误，请检查网络状态"
        }
    }
}
