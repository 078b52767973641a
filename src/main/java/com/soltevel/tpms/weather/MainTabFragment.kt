/*
 * Weather tab that shows the selected city's name, with a drawer holding CityListFragment. The
 * name is refreshed on resume, when the drawer closes, on each CityEvent, and when LocationManager
 * reports a located city, which is first added to CityManager. The fragment registers with
 * EventBus and LocationManager when its view is built and unregisters in onDestroyView. It then
 * requests location permission, passing a callback that restarts location.
 */
package com.soltevel.tpms.weather

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.location.city.LocationManager
import app.location.city.StatusBarHelper
import app.util.ext.ViewHelper
import com.data.model.CityInfo
import com.faty.model.CityEvent
import com.soltevel.tpms.base.BaseFragment
import com.soltevel.tpms.feedback.SettingsActivity
import com.yn.weather.huixing.R
import common.util.core.CityManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Observable
import java.util.Observer

/** The weather tab: the selected city (tap opens its weather) and the city drawer. */
class MainTabFragment : BaseFragment(), Observer {
    override val layoutId: Int = R.layout.fragment_main_tab
    private var cityList: CityListFragment? = null

    override fun initViews() {
        val view = requireView()
        val drawer = view.findViewById<DrawerLayout>(R.id.drawer_layout)
        StatusBarHelper.applyTopPadding(requireActivity(), view.findViewById(R.id.ll_main_tab_top))
        cityList = CityListFragment.newInstance(drawer).also {
            // commitNow attaches the child fragment synchronously, so it is already in place
            // before any later refresh calls reloadCities on it.
            childFragmentManager.beginTransaction().replace(R.id.fl_city_drawer, it).commitNow()
        }
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            // Closing the drawer re-reads CityManager, so changes made in the drawer show on the
            // title at once.
            override fun onDrawerClosed(drawerView: View) = refresh()
        })
        view.findViewById<View>(R.id.iv_menu).setOnClickListener { drawer.openDrawer(GravityCompat.START) }
        view.findViewById<View>(R.id.iv_setting).setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }
        view.findViewById<View>(R.id.tv_city).setOnClickListener {
            CityManager.selectedCity()?.let {
                startActivity(Intent(requireContext(), WeatherActivity::class.java).putExtra("city", it))
            }
        }
        // Registered in initViews and released in onDestroyView, so each view holds exactly one
        // registration.
        EventBus.getDefault().register(this)
        LocationManager.instance.registerObserver(this)
        ViewHelper.requestPermission(requireActivity(), arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 3) {
            LocationManager.instance.restartLocation()
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        LocationManager.instance.deleteObserver(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCityEvent(event: CityEvent) {
        // Any other type only refreshes; an id missing from CityManager.cities selects nothing.
        if (event.type == "city_select") CityManager.cities.firstOrNull { it.cityId == event.cityId }?.let { CityManager.selectCity(it) }
        refresh()
    }

    override fun update(o: Observable?, arg: Any?) {
        val info = LocationManager.instance.locationInfo
        // Location states other than 1 are ignored. The located city is added with isLocation set
        // and cityId left at 0.
        if (info.state != 1) return
        CityManager.addCity(CityInfo(province = info.province, city = info.city, district = info.district, isLocation = true))
        refresh()
    }

    private fun refresh() {
        // Returns when no view exists, so nothing is updated without a view.
        val view = view ?: return
        cityList?.reloadCities()
        val city = CityManager.selectedCity()
        // Prefers the district, then the city, then the province, skipping empty values; for
        // example, an empty district with city "X" shows X. With no selected city, the add-city
        // string is shown.
        view.findViewById<TextView>(R.id.tv_city).text =
            city?.let { it.district.takeUnless { d -> d.isNullOrEmpty() } ?: it.city.takeUnless { c -> c.isNullOrEmpty() } ?: it.province }
                ?: getString(R.string.weather_add_city)
    }
}
