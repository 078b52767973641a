/*
 * Lists WishRepository entries and reloads them on every resume, so changes made in
 * WishEditActivity appear on return. Tapping an entry passes that WishBean to
 * WishEditActivity.start. The add button passes a new WishBean with id 0.
 */
package com.soltevel.tpms.wish

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.location.city.StatusBarHelper
import app.wish.core.data.WishBean
import app.wish.core.data.WishRepository
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltevel.tpms.base.BaseFragment
import com.yn.weather.huixing.R

/** 心愿Tab */
class TabThreeFragment : BaseFragment() {
    /**
     * Each row shows the content, the written date, the tags joined by two spaces, and a state
     * line; for completed wishes, the state line is built from year, month and day.
     */
    private val adapter = object : BaseQuickAdapter<WishBean, BaseViewHolder>(R.layout.item_wish) {
        override fun convert(holder: BaseViewHolder, item: WishBean) {
            holder.setText(R.id.tv_wish_content, item.content)
                .setText(R.id.tv_wish_date, "写于${item.date}")
                .setText(R.id.tv_wish_tags, item.tags?.joinToString("  ") ?: "")
                .setText(R.id.tv_wish_state, if (item.completed) "已完成 ${item.year}-${item.month}-${item.day}" else "未完成")
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_tab_three

    override fun initViews() {
        // Here the top padding goes on the whole root view.
        StatusBarHelper.applyTopPadding(requireActivity(), requireView())
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_wish)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            WishEditActivity.start(requireActivity(), adapter.data[position])
        }
        requireView().findViewById<TextView>(R.id.tv_add_wish).setOnClickListener {
            WishEditActivity.start(requireActivity(), WishBean(id = 0))
        }
    }

    override fun onResume() {
        super.onResume()
        adapter.setNewData(WishRepository.getAll())
    }
}
