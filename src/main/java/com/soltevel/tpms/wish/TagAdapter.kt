package com.soltevel.tpms.wish

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yn.weather.huixing.R

/** Tags of a wish; the "add" marker item shows the add button. Type 1 lets tags be removed. */
class TagAdapter(context: Context, private val type: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_wish_tag) {
    init {
        addChildClickViewIds(R.id.iv_cancel, R.id.iv_add)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val isAdd = item == "add"
        holder.setText(R.id.tv_tag, item)
            .setGone(R.id.tv_tag, isAdd)
            .setGone(R.id.iv_cancel, isAdd || type != 1)
            .setGone(R.id.iv_add, !isAdd)
    }
}
