package app.network.client

data class ApiResponse<T>(val code: Int, val message: String?, val data: T)
