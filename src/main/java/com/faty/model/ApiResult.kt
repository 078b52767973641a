/*
 * Sealed result: Success carries data of type T, and Error carries the caught exception.
 */
package com.faty.model

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
