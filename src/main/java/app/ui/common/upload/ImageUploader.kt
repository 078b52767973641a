package app.ui.common.upload

import android.util.Log
import app.network.client.ApiClientFactory
import com.soltevel.tpms.ui.activity.UploadCallback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/** Sends a picture with its type to the server's picture service and reports the picture it answers. */
class ImageUploader {

    fun upload(type: Int, base64: String, a: String, b: String, c: Int, d: String, callback: UploadCallback) {
        Thread {
            val result = try {
                val body = JSONObject().put("type", type).put("image", base64).toString()
                val request = Request.Builder()
                    .url(ApiClientFactory.baseUrl() + "api/picture")
                    .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
                    .build()
                client.newCall(request).execute().use { response ->
                    val json = JSONObject(response.body!!.string())
                    if (response.code == 200 && json.optInt("code") == 200) json.optString("data").takeIf { it.isNotEmpty() } else null
                }
            } catch (e: Exception) {
                Log.e("ImageUploader", "upload failed " + e.message)
                null
            }
            if (result != null) callback.onSuccess(result) else callback.error()
        }.start()
    }

    companion object {
        private val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()
    }
}
