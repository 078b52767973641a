/*
 * Grid adapter with two cell layouts: type 4 cells show the camera layout, and type 1 cells load
 * their url with Glide. A picture's marker is visible when its adapter position is in either the
 * selected set or the checked set.
 */
package com.soltevel.tpms.feature.gallery

import android.content.Context
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yn.weather.huixing.R

/** The picker grid: the camera cell, then pictures marked when selected or checked. */
class ImageAdapter(context: Context, items: MutableList<ImageItem>, type: Int) :
    BaseMultiItemQuickAdapter<ImageItem, BaseViewHolder>(items) {
    /**
     * Marks are keyed by adapter position, so a mark stays with the position rather than with the
     * item.
     */
    private val selected = mutableSetOf<Int>()
    private val checked = mutableSetOf<Int>()

    init {
        addItemType(4, R.layout.item_image_camera)
        addItemType(1, R.layout.item_image_pic)
    }

    fun clearSelection() {
        selected.clear()
        checked.clear()
    }

    fun setItemSelected(position: Int, b: Boolean) {
        if (b) selected.add(position) else selected.remove(position)
    }

    fun setItemChecked(position: Int, b: Boolean) {
        if (b) checked.add(position) else checked.remove(position)
    }

    fun isMarked(position: Int) = position in selected || position in checked

    override fun convert(holder: BaseViewHolder, item: ImageItem) {
        // Camera cells have nothing to bind.
        if (item.itemType != 1) return
        Glide.with(context).load(item.url).centerCrop().into(holder.getView(R.id.iv_image))
        holder.setGone(R.id.iv_select, !isMarked(holder.adapterPosition))
    }
}
