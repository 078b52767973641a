package com.adapter.weather

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.model.IndexItem
import com.yn.weather.huixing.R

class LiveIndexAdapter : BaseQuickAdapter<IndexItem, BaseViewHolder>(R.layout.item_live_index) {
    override fun convert(holder: BaseViewHolder, item: IndexItem) {
        holder.setImageResource(R.id.iv_icon, item.icon)
            .setText(R.id.tv_name, item.name)
            .setText(R.id.tv_status, item.status)
    }
}
