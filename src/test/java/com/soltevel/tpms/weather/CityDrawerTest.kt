/*
 * Drives the city drawer in MainTabFragment. start() logs in, optionally grants location
 * permission, seeds CityManager, and fakes a location fix through amap.* system properties before
 * opening MainActivity. Tests tap drawer rows through row(), move rows by calling the
 * SwipeRecyclerView's private touch helper through reflection, and read the results from
 * CityManager.cities and the tab's tv_city. The located city sits first and cannot be moved or
 * deleted, and the last remaining city cannot be deleted either. tearDown clears the amap.*
 * properties so that one test's fix does not reach the next.
 */
package com.soltevel.tpms.weather

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.SpHelper
import com.data.model.CityInfo
import com.faty.model.CityEvent
import com.soltevel.tpms.MainActivity
import com.soltevel.tpms.weather.city.AddCityActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper
import com.yn.weather.huixing.R
import common.util.core.CityManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CityDrawerTest {
    /**
     * Shadow of the main looper, which every idle in this class goes through.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    @After
    fun tearDown() = listOf("province", "city", "district", "adcode").forEach { System.clearProperty("amap.$it") }

    /** Starts the app with the given cities (and a location fix if given, allowed when [allow]) and returns the tab and its drawer list. */
    private fun start(vararg cities: String, located: String? = null, allow: Boolean = true): Pair<View, SwipeRecyclerView> {
        SpHelper.put("is_login", true)
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Each seeded name is used as both province and city.
        cities.forEach { CityManager.addCity(CityInfo(province = it, city = it)) }
        // The fake fix always names the same province, city and adcode, and the caller's value
        // becomes the district.
        located?.let { mapOf("province" to "北京市", "city" to "北京市", "district" to it, "adcode" to "110105").forEach { (k, v) -> System.setProperty("amap.$k", v) } }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        looper.idle()
        // first throws if MainTabFragment is not among the activity's fragments.
        val tab = activity.supportFragmentManager.fragments.first { it is MainTabFragment }.requireView()
        return tab to tab.findViewById(R.id.recycler_city)
    }

    /**
     * Measures and lays out the list at 800x2000 so the holder exists, clicks one child view by
     * id, then advances the clock 200 ms so delayed reactions run.
     */
    private fun SwipeRecyclerView.row(position: Int, id: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 800, 2000)
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        looper.idleFor(Duration.ofMillis(200))
    }

    /**
     * The located entry shows under its district, and every other entry under its city.
     */
    private fun names() = CityManager.cities.map { it.district ?: it.city }

    @Test
    fun drawerListsSelectsChecksReordersAndAdds() {
        // The located district comes first, followed by the seeded cities in seed order. The tab
        // shows the located name.
        val (tab, list) = start("北京市", "上海市", "杭州市", located = "朝阳区")
        assertEquals(listOf("朝阳区", "北京市", "上海市", "杭州市"), names())
        assertEquals("朝阳区", tab.findViewById<TextView>(R.id.tv_city).text.toString())

        // Tapping a row's body makes that city the one shown. The check button sets isSelected on
        // the matching CityInfo.
        list.row(2, R.id.item_layout)
        assertEquals("上海市", tab.findViewById<TextView>(R.id.tv_city).text.toString())
        list.row(3, R.id.item_btn_check)
        assertTrue(CityManager.cities[3].isSelected)

        // The drag listener is reached through reflection on the private mItemTouchHelper field,
        // so a move can be triggered without simulating touches.
        val move = (SwipeRecyclerView::class.java.getDeclaredField("mItemTouchHelper").apply { isAccessible = true }
            .get(list) as DefaultItemTouchHelper).onItemMoveListener
        // The move swaps the two positions rather than shifting the rows between them: [located,
        // 北京市, 上海市, 杭州市] becomes [located, 杭州市, 上海市, 北京市].
        assertTrue(move.onItemMove(list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(3)))
        assertEquals(listOf("朝阳区", "杭州市", "上海市", "北京市"), names())
        // Moves from or to position 0 are refused, so the located entry stays first.
        assertFalse(move.onItemMove(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2)))
        assertFalse(move.onItemMove(list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(0)))
        assertEquals("朝阳区", names()[0])

        // Row 3, now 北京市, is deleted.
        list.row(3, R.id.item_btn_delete)
        assertEquals(listOf("朝阳区", "杭州市", "上海市"), names())

        tab.findViewById<View>(R.id.btn_add).performClick()
        val intent = shadowOf(tab.context as MainActivity).nextStartedActivity
        val add = Robolectric.buildActivity(AddCityActivity::class.java, intent).setup().get()
        // Province position 2, then city position 1, appends 深圳市 to the end and finishes
        // AddCityActivity.
        add.findViewById<RecyclerView>(R.id.rv_province).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        looper.idle()
        add.findViewById<RecyclerView>(R.id.rv_city).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("深圳市", names().last())
        assertTrue(add.isFinishing)
    }

    @Test
    fun refusedLocationPermissionStartsNoLocation() {
        val (tab, _) = start("上海市", located = "朝阳区", allow = false)
        val activity = tab.context as MainActivity
        // Without the grant, a dialog appears first. Its bt_quit issues the request, and the test
        // answers with every permission denied.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_quit).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        looper.idle()
        // After the refusal, no located entry is added and the tab shows the only seeded city.
        assertEquals(listOf("上海市"), names())
        assertEquals("上海市", tab.findViewById<TextView>(R.id.tv_city).text.toString())
    }

    @Test
    fun locatedAndLastCityAreNotDeleted() {
        val (_, list) = start("上海市", located = "朝阳区")
        // Deleting the located row is refused with a toast, and both entries remain.
        list.row(0, R.id.item_btn_delete)
        assertEquals("不能删除定位城市", ShadowToast.getTextOfLatestToast())
        assertEquals(2, CityManager.cities.size)

        // The located entry is removed straight from CityManager, and a city_select_change event
        // is posted so the drawer can pick up the change. Deleting the one remaining city is then
        // refused with a different toast.
        CityManager.removeCity(CityManager.cities[0])
        EventBus.getDefault().post(CityEvent(-1, "city_select_change"))
        list.row(0, R.id.item_btn_delete)
        assertEquals("城市不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("上海市"), names())
    }
}
