package app.data.weather

class HomeRepository(val appRepository: AppRepository)
