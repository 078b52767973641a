package app.network.client

import com.data.bean.VersionData
import com.data.bean.VersionRequest
import com.data.model.LoginData
import com.data.model.TokenData
import com.data.model.bean.WeatherResult
import com.faty.model.FeedbackBean
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface ApiService {
    @FormUrlEncoded
    @POST("api/token")
    suspend fun getToken(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any>,
        @Header("deviceId") deviceId: String
    ): ApiResponse<TokenData>

    @FormUrlEncoded
    @POST("api/sms")
    suspend fun sendSms(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Field("phone") phone: String,
        @Field("key") key: String
    ): ApiResponse<Any>

    @FormUrlEncoded
    @POST("api/login")
    suspend fun login(
        @Field("phone") phone: String,
        @Field("code") key: String,
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<LoginData>

    @POST("api/feedback")
    suspend fun feedback(@Body bean: FeedbackBean): ApiResponse<String>

    @FormUrlEncoded
    @POST("api/weather")
    suspend fun getWeather(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @FieldMap map: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<WeatherResult>

    @POST("api/version")
    suspend fun checkVersion(@Body request: VersionRequest): ApiResponse<VersionData>
}
