/*
 * Each public wrapper (getSMS, login, feedback, getWeatherInfo) runs its request counterpart
 * inside withIo. Each request builds a client from ApiClientFactory(2), calls one endpoint and
 * maps code 200 to ApiResult.Success with the response data, or any other code to ApiResult.Error
 * wrapping an IOException with the server message. The repository keeps no state between calls.
 */
package app.data.weather

import android.util.Log
import app.location.city.showMessage
import app.location.city.withIo
import com.faty.model.ApiResult
import com.faty.model.FeedbackBean
import com.data.model.LoginData
import com.data.model.bean.WeatherResult
import java.io.IOException
import app.network.client.ApiClientFactory

/**
 * 对外提供登录、短信、反馈和天气的网络请求
 */
class AppRepository {

    suspend fun requestLogin(
        headers: Map<String, Any>,
        phone: String,
        key: String
    ): ApiResult<LoginData> {
        // A new client is created on every call, and none is stored on the repository.
        val response = ApiClientFactory(2)
            .create().login(phone, key, headers)
        // Only code 200 counts as success, so a 401 response, for example, becomes an Error
        // carrying its message.
        if (response.code == 200) {
            return ApiResult.Success(response.data)
        } else {
            // If message is null, toString() puts the text "null" into the exception.
            return ApiResult.Error(IOException(response.message.toString()))
        }
    }

    suspend fun getSMS(
        headers: Map<String, Any>,
        phone: String,
        from: String
    ): ApiResult<Any> {
        // The from argument is passed on as requestSMS's key parameter.
        return withIo {
            requestSMS(headers, phone, from)
        }
    }

    suspend fun login(
        map: Map<String, Any>,
        phone: String,
        code: String
    ): ApiResult<LoginData> {
        // The SMS code is passed on as requestLogin's key parameter.
        return withIo {
            requestLogin(map, phone, code)
        }
    }

    suspend fun requestFeedback(
        feedbackBean: FeedbackBean
    ): ApiResult<String> {
        val response = ApiClientFactory(2)
            .create().feedback(feedbackBean)
        if (response.code == 200) {
            return ApiResult.Success(response.data)
        } else {
            return ApiResult.Error(IOException("Failed to get feedback" + response.message))
        }
    }

    suspend fun feedback(
        bean: FeedbackBean
    ): ApiResult<String> {
        return withIo {
            requestFeedback(bean)
        }
    }

    suspend fun requestSMS(

        headers: Map<String, Any>,
        phone: String,
        key: String
    ): ApiResult<Any> {
        val response = ApiClientFactory(2)
            .create().sendSms(headers, phone, key)
        if (response.code == 200) {
            // Null data is replaced with an empty string.
            return ApiResult.Success(response.data ?: "")
        } else {
            return ApiResult.Error(IOException(response.message.toString()))
        }
    }

    suspend fun getWeatherInfo(
        headers: Map<String, Any>,
        map: Map<String, Any>
    ): ApiResult<WeatherResult> {

        return withIo { getWeather(headers, map) }
    }

    suspend fun getWeather(
        headers: Map<String, Any>,
        data: Map<String, Any>
    ): ApiResult<WeatherResult> {
        val response = ApiClientFactory(2)
            .create().getWeather(headers, data)
        // The code is logged before the branch, so both success and failure are logged.
        Log.e("天气数据", "获取数据" + response.code)
        if (response.code == 200) {
            return ApiResult.Success(response.data)
        } else {
            // The raw message is shown before the Error is returned.
            showMessage(response.message)
            return ApiResult.Error(IOException("Failed to get weather" + response.message))
        }
    }

}
