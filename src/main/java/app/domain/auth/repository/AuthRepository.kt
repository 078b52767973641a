package app.domain.auth.repository

import app.data.weather.AppRepository

class AuthRepository(private val appRepository: AppRepository) {

    suspend fun getSMS(headers: Map<String, Any>, phone: String, from: String) =
        appRepository.getSMS(headers, phone, from)

    suspend fun login(map: Map<String, Any>, phone: String, code: String) =
        appRepository.login(map, phone, code)
}
