/*
 * Runs a single-shot AMap location request and publishes the outcome to java.util.Observer
 * instances through one shared LocationInfo. The lazily created instance builds and configures the
 * client in its constructor. restartLocation requests a fix; the listener writes province, city,
 * district, code and state into locationInfo, then stops the client. A state of 1 means a usable
 * result and 0 a failure. The main-thread handler offers a second path: message 1 reports failure,
 * and message 2 turns a CityCodeInfo code into a city name via CityDataLoader.
 */
package app.location.city

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.app.base.ApplicationManager
import com.faty.bean.CityCodeInfo
import com.faty.bean.LocationInfo
import java.util.Observable
import java.util.Observer

class LocationManager : Observable() {
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption

    val locationListener= AMapLocationListener { location -> onLocationChanged(this,location)}

    companion object {
        val instance: LocationManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocationManager() }

       /**
        * handleMessage runs on the main thread for every message posted here and reads the
        * singleton, so handling a message creates the instance if it does not exist yet.
        */
       val handler = Handler(Looper.getMainLooper(),::handleMessage)


        /**
         * 定位监听
         */
        private fun onLocationChanged(manager: LocationManager, location: AMapLocation?) {
            if (null != location) {

                if (location.errorCode == 0) {
                    Log.e("LocationUtils",
                        "province:" + location.province + "=city:" + location.city
                                + "=district" + location.district)
                    // A fix without an area code is treated as a failure even though errorCode is
                    // 0.
                    if (TextUtils.isEmpty(location.adCode )) {
                        val errorInfo: String = location.errorInfo
                        Log.e("LocationUtils", "失败$errorInfo")
                        manager.locationInfo.state=0
                        manager.setChanged()
                        manager.notifyObservers()
                    }
                    else {
                        // For cities containing 香港 or 澳门, only city, state and a fixed code are
                        // written; province and district keep whatever an earlier result left.
                        if (location.city!!.contains("香港")) {
                            manager.locationInfo.city = location.city
                            manager.locationInfo.state=1
                            manager.locationInfo.code="810000"
                        } else if (location.city!!.contains("澳门")) {
                            manager.locationInfo.city = location.city
                            manager.locationInfo.state=1
                            manager.locationInfo.code="820000"
                        } else {

                            manager.locationInfo.province = location.province
                            manager.locationInfo.city= location.city
                            manager.locationInfo.district= location.district
                            manager.locationInfo.state=1
                            manager.locationInfo.code= location.adCode

                        }
                        // Observable only notifies after setChanged, so every branch calls it
                        // first.
                        manager.setChanged()
                        manager.notifyObservers()
                    }
                } else {
                    Log.e("LocationUtils", "location Error, ErrCode:"
                            + location.errorCode + ", errInfo:"
                            + location.errorInfo)
                    manager.locationInfo.state=0
                    manager.setChanged()
                    manager.notifyObservers()
                }
            }
            // Runs for every callback, including a null location, because each request yields one
            // result.
            if (null != manager.mLocationClient) {
                manager.mLocationClient.stopLocation()// 停止定位
            }
        }


        fun handleMessage( msg:Message): Boolean {
            when(msg.what){
                1->{
                    instance.locationInfo.state=0
                    instance.setChanged()
                    instance.notifyObservers()
                }
                2->{
                    // Expects obj to be a CityCodeInfo. An unknown cid gives an empty city name,
                    // yet state is still reported as 1.
                    val cityCode  =msg.obj as CityCodeInfo
                    val cityName= CityDataLoader.getCityName(cityCode.cid)!!
                    Log.e("LocationUtils==",cityName)
                    instance.locationInfo.state=1
                    instance.locationInfo.city=cityName
                    instance.setChanged()
                    instance.notifyObservers()
                }


            }

            // Returning true tells Handler that the message was consumed.
            return true
        }
    }

    /**
     * Stops any running request before starting a new single fix.
     */
    fun restartLocation() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation()// 停止定位
            mLocationClient.startLocation()// 启动定位
        }
    }



    fun registerObserver(ob: Observer) {
        this.addObserver(ob)
    }


    val locationInfo=LocationInfo()

    init {
        initLocation()
    }

    fun initLocation() {
        mLocationClient = AMapLocationClient(ApplicationManager.getContext())
        mLocationClient.setLocationListener(this.locationListener)
        mLocationOption = AMapLocationClientOption()
        mLocationOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy// 设置定位模式为高精度模式
        // Gives one fix per start, using the newest position, with address fields filled in; the
        // network timeout is 10 000 ms.
        mLocationOption.isOnceLocation = true// 设置为单次定位
        // 设置单次定位的时候获取最新定位
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.isNeedAddress = true// 设置是否返回地址信息
        mLocationOption.httpTimeOut = 10000// 设置网络请求超时时间
        mLocationClient.setLocationOption(mLocationOption)
    }


}
