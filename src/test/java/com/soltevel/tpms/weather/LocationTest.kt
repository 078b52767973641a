/*
 * Checks how LocationManager handles location fixes, which are faked through amap.* system
 * properties before restartLocation is called and the main looper idled. The manager is a shared
 * singleton, so its locationInfo carries from one locate call to the next within a test. tearDown
 * removes the observer and clears the properties.
 */
package com.soltevel.tpms.weather

import android.os.Looper
import android.os.Message
import app.location.city.LocationManager
import com.faty.bean.CityCodeInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Observer

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    /**
     * The singleton is shared by every test in the JVM.
     */
    private val manager = LocationManager.instance
    private val info get() = manager.locationInfo
    /**
     * Counts observer callbacks across all locate calls in one test.
     */
    private var notified = 0
    private val observer = Observer { _, _ -> notified++ }

    @After
    fun tearDown() {
        manager.deleteObserver(observer)
        listOf("province", "city", "district", "adcode").forEach { System.clearProperty("amap.$it") }
    }

    /**
     * A null argument clears its property, so the fix lacks that field.
     */
    private fun locate(province: String?, city: String?, district: String?, adCode: String?) {
        mapOf("province" to province, "city" to city, "district" to district, "adcode" to adCode).forEach { (k, v) ->
            if (v == null) System.clearProperty("amap.$k") else System.setProperty("amap.$k", v)
        }
        // The observer is registered on every call, yet five locates give exactly five
        // notifications, so repeated registration does not multiply callbacks.
        manager.registerObserver(observer)
        manager.restartLocation()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun fixReachesObservers() {
        locate("北京市", "北京市", "朝阳区", "110105")
        assertEquals(1, notified)
        assertEquals(listOf(1, "北京市", "北京市", "朝阳区", "110105"), listOf(info.state, info.province, info.city, info.district, info.code))
    }

    @Test
    fun hongKongMacauCodesAndFailures() {
        locate("香港特别行政区", "香港特别行政区", "油尖旺区", "810001")
        // Hong Kong and Macau district codes are reported as 810000 and 820000 instead of their
        // district values.
        assertEquals(listOf(1, "香港特别行政区", "810000"), listOf(info.state, info.city, info.code))
        locate("澳门特别行政区", "澳门特别行政区", "花地玛堂区", "820001")
        assertEquals("820000", info.code)
        // An empty adcode makes the fix fail, with state 0.
        locate("北京市", "北京市", "朝阳区", "")
        assertEquals(0, info.state)
        locate("广东省", "深圳市", "南山区", "440305")
        // An all-null fix after a good one sets state 0 but keeps the previous city.
        locate(null, null, null, null)
        assertEquals(listOf(0, "深圳市"), listOf(info.state, info.city))
        assertEquals(5, notified)
    }

    @Test
    fun handleMessageLooksUpCityCode() {
        // Message what 2 carrying a CityCodeInfo resolves 440300 to 深圳市 with state 1. Message what
        // 1 sets state 0.
        LocationManager.handleMessage(Message.obtain().apply { what = 2; obj = CityCodeInfo("440300") })
        assertEquals(listOf(1, "深圳市"), listOf(info.state, info.city))
        LocationManager.handleMessage(Message.obtain().apply { what = 1 })
        assertEquals(0, info.state)
    }
}
