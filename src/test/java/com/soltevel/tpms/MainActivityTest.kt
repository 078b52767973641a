/*
 * Robolectric tests of MainActivity's tab bar, Koin setup, double-back exit and recreation. They
 * drive clicks and lifecycle steps and drain the main looper before checking the fragments.
 */
package com.soltevel.tpms

import android.os.Looper
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.app.base.ApplicationManager
import com.soltevel.tpms.home.HomeFragment
import com.soltevel.tpms.second.TabTwoFragment
import com.soltevel.tpms.weather.CityListFragment
import com.soltevel.tpms.weather.MainTabFragment
import com.soltevel.tpms.wish.TabThreeFragment
import com.yn.weather.huixing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.weather.ui.WeatherViewModel
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherStartsKoinTabsSwitchAndSecondBackFinishes() {
        val app = ApplicationProvider.getApplicationContext<ApplicationManager>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Launching the app must leave Koin started, with WeatherViewModel's definition carrying
        // isViewModel set to true.
        assertTrue(GlobalContext.get().definitionOf(WeatherViewModel::class, null).properties["isViewModel"] == true)

        // Pairs each tab with the fragment type it must show. ll_one comes last, so returning to
        // the first tab is checked after leaving it.
        val tabs = listOf<Pair<Int, KClass<out Fragment>>>(
            R.id.ll_two to TabTwoFragment::class, R.id.ll_three to TabThreeFragment::class,
            R.id.ll_four to HomeFragment::class, R.id.ll_one to MainTabFragment::class
        )
        for ((tab, type) in tabs) {
            activity.findViewById<LinearLayout>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // After each switch there must be exactly one visible fragment, of the tab's type, and
            // exactly one selected tab, the clicked one.
            val visible = activity.supportFragmentManager.fragments.filter { it.isVisible }
            assertEquals(1, visible.size)
            assertTrue(type.isInstance(visible[0]))
            assertEquals(1, tabs.count { activity.findViewById<LinearLayout>(it.first).isSelected })
            assertTrue(activity.findViewById<LinearLayout>(tab).isSelected)
        }

        // The first back press only shows a hint toast and keeps the activity; the second press
        // finishes it.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recreationKeepsOneTabAndDestroyReleasesTheDrawer() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Selects ll_three before recreating. Afterwards the container holds a single visible
        // MainTabFragment, so the chosen tab is not restored and no duplicate fragment is added.
        controller.get().findViewById<LinearLayout>(R.id.ll_three).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = controller.get().supportFragmentManager.fragments.filter { it.id == R.id.container }
        assertEquals(1, tabs.size)
        assertTrue(tabs[0] is MainTabFragment && tabs[0].isVisible)

        controller.pause().stop().destroy()
        // Reads the private static drawerLayout by reflection; destroy must have set it to null.
        assertNull(CityListFragment::class.java.getDeclaredField("drawerLayout").apply { isAccessible = true }.get(null))
    }
}
