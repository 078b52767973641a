package app.data.weather

class WeatherRepository(private val appRepository: AppRepository) {

    suspend fun getWeather(headers: Map<String, Any>, body: Map<String, Any>) = appRepository.getWeatherInfo(headers, body)
}
