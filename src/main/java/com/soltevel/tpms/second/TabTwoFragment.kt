/*
 * Tab whose four text entries each open FunctionalDisplayActivity with a different integer "type"
 * extra: 2, 10, 20 or 22.
 */
package com.soltevel.tpms.second

import android.content.Intent
import android.view.View
import app.location.city.StatusBarHelper
import com.soltevel.tpms.base.BaseFragment
import com.soltevel.tpms.ui.activity.FunctionalDisplayActivity
import com.yn.weather.huixing.R

/** The second tab: the picture features the home tab does not show. */
class TabTwoFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_tab_two

    override fun initViews() {
        StatusBarHelper.applyTopPadding(requireActivity(), requireView().findViewById(R.id.ll_two_top))
        // Each listener captures its own type from the map, and initViews runs on every view
        // creation, so a recreated view gets its listeners attached again.
        mapOf(R.id.tv_two_lzp to 2, R.id.tv_two_tpld to 10, R.id.tv_two_fgzh to 20, R.id.tv_two_rxtx to 22).forEach { (id, type) ->
            requireView().findViewById<View>(id).setOnClickListener {
                startActivity(Intent(requireActivity(), FunctionalDisplayActivity::class.java).putExtra("type", type))
            }
        }
    }
}
