package app.data.weather

class DetailRepository(val appRepository: AppRepository)
