/*
 * Adapter for city rows. Each row shows the display name with a district, city, then province
 * fallback, the province line, a location icon for located cities and a check image that reflects
 * isSelected.
 */
package com.soltevel.tpms.weather.city

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.model.CityInfo
import com.yn.weather.huixing.R

class CityAdapter : BaseQuickAdapter<CityInfo, BaseViewHolder>(R.layout.item_city) {
    init {
        // Registering these ids makes taps on them reach the adapter's child click listener.
        addChildClickViewIds(R.id.item_layout, R.id.item_btn_delete, R.id.item_btn_check)
    }

    /**
     * Alias for the adapter's isAnimationFirstOnly flag.
     */
    var isFirstOnly: Boolean
        get() = isAnimationFirstOnly
        set(value) {
            isAnimationFirstOnly = value
        }

    /** True while the list is still animating a change. */
    val isBusy: Boolean
        get() = recyclerViewOrNull?.itemAnimator?.isRunning == true

    override fun convert(holder: BaseViewHolder, item: CityInfo) {
        // For example, an empty district and an empty city fall back to the province.
        holder.setText(R.id.tv_city_name, item.district.takeUnless { it.isNullOrEmpty() } ?: item.city.takeUnless { it.isNullOrEmpty() } ?: item.province)
            .setText(R.id.tv_city_province, item.province)
            .setGone(R.id.iv_location, !item.isLocation)
            .setImageResource(R.id.item_btn_check, if (item.isSelected) R.drawable.city_checked else R.drawable.city_unchecked)
    }
}
