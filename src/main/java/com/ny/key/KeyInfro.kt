/*
 * Fetches a list of key entries from a remote account endpoint on a background thread and passes
 * each entry to an AccountCallBack. The call posts the app source as JSON, reads the "data" string
 * from the response, and decrypts it with DataCrypt into a JSON array. The "atype" field of each
 * element decides which callback method receives its fields. Any exception during the request,
 * decryption or parsing ends the loop and calls error(); a non-200 status ends the work without
 * notifying the callback.
 */
package com.ny.key

import android.util.Log

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

import secure.crypt.util.DataCrypt

object KeyInfro {
    @JvmStatic
    fun getAcccount(
        appSource:String,
        isTest:Boolean,//是否测试环境
        domain:String = "sample",
        callBack: AccountCallBack ?= null
    ){
        // The blocking execute() call runs on a new thread, so every callback method, including
        // error(), is invoked on that worker thread rather than on the caller's thread.
        Thread(Runnable {
            try {
                // isTest only changes the host prefix: "t-api." instead of "api.", with the same
                // domain and path.
                val baseUrl = if (isTest) {
                    "https://t-api." + domain + ".example/account/acc/as"
                } else {
                    "https://api." + domain + ".example/account/acc/as"
                }
                val jsonParam = JSONObject()
                jsonParam.put("appSource", appSource)

                val client = OkHttpClient()
                val request = Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .url(baseUrl)
                    .post(jsonParam.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                    .build()

                val response = client.newCall(request).execute()
                // A non-200 status returns silently, so the callback gets neither data nor error()
                // in that case.
                if (response.code != 200) return@Runnable

                val responseBody = response.body!!.string()
                val infroString = JSONObject(responseBody).getString("data")
                val decrypt = DataCrypt.decrypt(infroString)
                // The decrypted text must be a JSON array; if it is not, JSONArray throws and
                // control goes to the catch block.
                val jsonArray = JSONArray(decrypt)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    // 获取每个对象的atype字段
                    val accType = jsonObject.getString("atype")
                    // Unknown atype values are skipped. An element without "atype" or without the
                    // field its type needs throws, so earlier elements have already been delivered
                    // when error() is called.
                    when (accType) {
                        "1"-> {
                            callBack?.zijieInfro(jsonObject.getString("ak"), jsonObject.getString("sk"))
                        }
                        "2"-> {
                            callBack?.baiduInfro(jsonObject.getString("ak"), jsonObject.getString("sk"))
                        }
                        "3"-> {
                            callBack?.callshowInfro(jsonObject.getString("appKey"))
                        }
                        "4"-> {
                            callBack?.jishuInfro(jsonObject.getString("appKey"))
                        }
                    }
                }
            } catch (exception: Exception) {
                // 打印错误信息
                Log.e("dst:", "request error " + exception.message)
                // error() can therefore follow successful callbacks from the same response.
                callBack?.error()
            }
        }).start()
    }

}
