/*
 * Turns a province and city list bundled in the app assets into objects and looks up city names by
 * code. loadProvinces takes the list from CityCache when it holds entries. Otherwise it reads the
 * asset text with readAssetFile, parses it with Gson and stores the result back in the cache, so
 * later calls skip parsing. getCityName searches that list.
 */
package app.location.city

import android.text.TextUtils
import app.data.cache.CityCache
import com.app.base.ApplicationManager
import com.faty.bean.ProvinceBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStreamReader

object CityDataLoader {

    /**
     * 读取文件获取String内容
     *
     * @return String
     */
    fun readAssetFile(fileName: String?): String {
        val content = StringBuilder()
        try {
            val inReader = InputStreamReader(ApplicationManager.getContext().assets.open(fileName!!))
            // Lines are appended without separators, which does not matter for JSON. Any failure,
            // including a null name, is printed, and whatever was read so far is returned,
            // possibly an empty string.
            BufferedReader(inReader).use { bufReader ->
                while (true) {
                    val line = bufReader.readLine() ?: break
                    content.append(line)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return content.toString()
    }


     fun getCityName(cityCode: String?): String? {
         var cityName = ""
         val provinceList = loadProvinces()
        if (provinceList != null && provinceList.size > 0) {
            for (province in provinceList) {
                if (province.cityList != null && province.cityList!!.size > 0)
                    for (city in province.cityList!!) {
                        // There is no break, so when several cities share a code the last one
                        // wins; with no match the result stays an empty string.
                        if (TextUtils.equals(cityCode, city.code)) {
                            cityName = city.name!!
                        }
                    }
            }
        }

         return cityName
    }


    fun loadProvinces(): MutableList<ProvinceBean>? {
        var mData: MutableList<ProvinceBean>? = CityCache.getInstance().getProvinceList()
        if (mData == null || mData.size == 0) {
            mData = null
            try {
                val listType = object : TypeToken<List<ProvinceBean>>() {}.type
                mData = Gson().fromJson<MutableList<ProvinceBean>>(readAssetFile("pca_202008_ft_v1.json"), listType)
                CityCache.getInstance().setProvinceList(mData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return mData
    }

}
