package app.data.weather

import com.faty.model.FeedbackBean

class SettingsRepository(private val appRepository: AppRepository) {

    suspend fun feedback(bean: FeedbackBean) = appRepository.feedback(bean)
}
