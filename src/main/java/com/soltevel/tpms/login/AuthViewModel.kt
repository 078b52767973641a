/*
 * Requests an SMS code and performs login off the main thread, then publishes each outcome through
 * LiveData: successes go to resultData or userData, and failures from either call share
 * errorMessage.
 */
package com.soltevel.tpms.login

import androidx.lifecycle.MutableLiveData
import app.domain.auth.repository.AuthRepository
import com.common.mvvm.base.BaseViewModel
import com.faty.model.ApiResult
import com.data.model.LoginData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthViewModel (private val repository: AuthRepository): BaseViewModel()
{
    val resultData = MutableLiveData<Any>()
    val userData = MutableLiveData<LoginData>()
    val errorMessage = MutableLiveData<String>()

    fun getSMS(headers: Map<String, Any>,phone: String, from: String) = launch {
        // Only the repository call runs on the IO pool; the LiveData assignments below run after
        // it, back in launch's context.
        val result = withContext(Dispatchers.IO) {
            repository.getSMS(headers, phone,
                from
            )
        }

        // A null success payload becomes an empty string, so resultData still emits.
        when (result) {
            is ApiResult.Success -> resultData.value = result.data?:""
            is ApiResult.Error-> {
                errorMessage.value = result.exception.message
            }
        }
    }

    fun login(map: Map<String, Any>,phone: String, code: String) = launch {
        val result = withContext(Dispatchers.IO) {
            repository.login(map, phone, code)
        }

        // Unlike getSMS, a null payload reaches userData unchanged.
        when (result) {
            is ApiResult.Success -> userData.value = result.data
            is ApiResult.Error-> {
                errorMessage.value = result.exception.message
            }
        }
    }
}
