/*
 * Home tab screen that wires click handlers to its tiles and loads a native ad once after setup.
 * initViews sets the "isDisplayNative" preference to true, and onResume reads it, clears it and
 * loads the ad into fl_a_native. Each click goes through ViewClickHelper.clickWithInterval and
 * then through checkPermission before it does anything.
 */
package com.soltevel.tpms.home

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import com.soltevel.tpms.base.BaseFragment
import com.soltevel.tpms.feedback.FeedbackActivity
import com.soltevel.tpms.ui.activity.FunctionalDisplayActivity
import com.yn.weather.huixing.R
import app.util.ext.checkPermission
import common.ext.helper.loadNativeAd
import app.util.ext.requirePermission
import app.location.city.ViewClickHelper
import app.common.util.SpHelper as SpUtil
import app.location.city.StatusBarHelper as TopBarHelper
import u317bhu265u25bu265u25bvgik.cuu419u317du3186ku2b0.u317cku2b0u3184u317bu4240bx.u317ddu3bdueu317cu317ddu317bu3185h.u317cku2b0u3184u317bu4240bx

/**
 * 首页Tab
 */
class HomeFragment : BaseFragment() {
    override fun onResume() {
        super.onResume()
        // The flag is cleared before the ad loads, so later resumes skip the load until initViews
        // sets the flag again.
        if (SpUtil.getBoolean("isDisplayNative")) {
            SpUtil.put("isDisplayNative", false)
            // the ad type argument is left at its default
            requireActivity().loadNativeAd(
                requireView().findViewById(R.id.fl_a_native)
            )
        }
    }

    /**
     * The layout resource that holds every view id looked up in this class.
     */
    override val layoutId: Int
        get() = R.layout.fragment_home

    /**
     * Opens FunctionalDisplayActivity with the given number in the "type" extra. Each tile passes
     * its own number: 1, 6, 3 or 23.
     */
    private fun startTypeActivity(type: Int) {
        startActivity(
            Intent(requireActivity(), FunctionalDisplayActivity::class.java)
                .putExtra("type", type)
        )
    }

    override fun initViews() {
        //顶部
        TopBarHelper.applyTopPadding(requireActivity(), requireView().findViewById(R.id.rl_top))

        // Setting the flag here makes the next onResume load the native ad.
        SpUtil.put("isDisplayNative", true)

        // This text view is gated only by checkPermission, then calls the imported helper with
        // FeedbackActivity and the pair "jubao_type" to 11.
        ViewClickHelper.clickWithInterval(requireView().findViewById<TextView>(R.id.tv_jb), object : ViewClickHelper.ClickAction {
            override fun perform() {
                requireActivity().checkPermission {
                    u317cku2b0u3184u317bu4240bx.ukʰtɕνufzㅽνun(
                        requireActivity(),
                        FeedbackActivity::class.java,
                        arrayOf("jubao_type" to 11)
                    )
                }
            }
        })
        ViewClickHelper.clickWithInterval(requireView().findViewById<RelativeLayout>(R.id.iv_camera_rxmh), object : ViewClickHelper.ClickAction {
            override fun perform() {
                requireActivity().checkPermission {
                    // requirePermission runs only inside checkPermission's callback, and
                    // startTypeActivity only inside requirePermission's, so the screen opens only
                    // if both gates run their lambdas.
                    requireActivity().requirePermission {
                        startTypeActivity(1)
                    }
                }
            }
        })
        // Same double gate as the tile above, sending type 6.
        ViewClickHelper.clickWithInterval(requireView().findViewById<RelativeLayout>(R.id.iv_camera_rxkt), object : ViewClickHelper.ClickAction {
            override fun perform() {
                requireActivity().checkPermission { requireActivity().requirePermission { startTypeActivity(6) } }
            }
        })
        ViewClickHelper.clickWithInterval(requireView().findViewById<RelativeLayout>(R.id.iv_camera_znbm), object : ViewClickHelper.ClickAction {
            override fun perform() {
                requireActivity().checkPermission { requireActivity().requirePermission { startTypeActivity(3) } }
            }
        })
        ViewClickHelper.clickWithInterval(requireView().findViewById<RelativeLayout>(R.id.iv_camera_tppf), object : ViewClickHelper.ClickAction {
            override fun perform() {
                requireActivity().checkPermission { requireActivity().requirePermission { startTypeActivity(23) } }
            }
        })
    }

    /**
     * Left empty because all setup happens in initViews.
     */
    override fun onLazyInit() {

    }

    /**
     * No views are kept in fields, so there is nothing to release beyond the superclass call.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
