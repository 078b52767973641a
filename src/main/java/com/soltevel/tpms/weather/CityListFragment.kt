/*
 * Shows the saved cities in a swipeable, drag-sortable list inside a drawer and lets the user
 * select, delete, reorder or add cities. CityManager holds the city list; after each change,
 * reloadCities hands CityManager.cities back to the adapter so the rows match it. Selections and
 * swipe-menu deletions are announced as a CityEvent on EventBus 100 ms later, through the
 * main-thread handler. onDestroyView clears that handler, so no announcement fires after the view
 * is gone.
 */
package com.soltevel.tpms.weather

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alhtri.decoration.SpaceItemDecoration
import com.faty.model.CityEvent
import com.data.model.CityInfo
import com.soltevel.tpms.weather.city.CityAdapter
import com.soltevel.tpms.weather.city.CityNavigator
import com.soltevel.tpms.base.BaseFragment
import com.umeng.analytics.MobclickAgent
import com.yn.weather.huixing.R
import app.util.ext.ViewHelper
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import common.util.core.CityManager
import common.util.core.DpUtil
import app.location.city.ViewClickHelper
import app.location.city.showMessage as showToast
import kotlinx.android.synthetic.main.fragment_location.*
import org.greenrobot.eventbus.EventBus
import java.util.Collections

class CityListFragment : BaseFragment() {
    private val cityAdapter by lazy { CityAdapter() }
    private var needsReload = false
    /**
     * Set when a city tap is accepted and cleared when its delayed event is posted, so further
     * taps within that 100 ms window are ignored.
     */
    var isPending = false
    /**
     * Every delayed post goes through this handler so that onDestroyView can cancel all of them at
     * once.
     */
    val handler = Handler(Looper.getMainLooper())

    companion object {
        // The drawer is shared by every instance, and each newInstance call replaces it for all of
        // them. It is released in onDestroyView, so it does not keep a destroyed activity alive.
        private var drawerLayout: DrawerLayout? = null
        fun newInstance(drawer: DrawerLayout?): CityListFragment {
            drawerLayout = drawer
            return CityListFragment()
        }
    }

    var dirty: Boolean? = false
    override val layoutId: Int = R.layout.fragment_location

    override fun onFirstVisible() {

    }


    override fun onInitData() {
        // 添加间隔
        recycler_city.addItemDecoration(SpaceItemDecoration(DpUtil.dp(8f)))
        initRecyclerView()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes every pending callback, including the delayed CityEvent posts and
        // the reset of isPending.
        handler.removeCallbacksAndMessages(null)
        drawerLayout = null
    }


    fun initRecyclerView() {
        recycler_city.layoutManager = LinearLayoutManager(requireContext())
        // The adapter is cleared first because SwipeRecyclerView refuses a new swipe menu creator
        // once an adapter is set, and this method can run again through setupList.
        recycler_city.adapter = null

        //创建一个删除的右侧菜单
        recycler_city.setSwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
            MobclickAgent.onEvent(activity, "deleteBill")
            val deleteItem = SwipeMenuItem(activity)
            deleteItem.setBackground(R.drawable.btn_round_press)
            // 设置菜单上的标题
            deleteItem.text = "删除"
            // 设置菜单上的字体大小
            deleteItem.textSize = 12
            // 设置菜单上的字体样式
            deleteItem.textTypeface = Typeface.DEFAULT_BOLD
            // 设置菜单上的字体颜色
            deleteItem.setTextColor(resources.getColor(R.color.colorWhite))
            // 设置菜单项的宽度
            deleteItem.width = DpUtil.dp(50f)
            // -1 is MATCH_PARENT, so the delete button fills the full height of the row.
            deleteItem.height = -1
            // 设置这个菜单项到这个类型的菜单
            swipeRightMenu!!.addMenuItem(deleteItem)
        }

        // Both delete paths refuse the location city and the last remaining city. Only this swipe
        // path runs under the login check and then announces the change with city id -1.
        recycler_city.setOnItemMenuClickListener({ bridge, adapterPosition ->

            ViewHelper.runWithLogin(requireActivity()) {
                bridge.closeMenu()
                // adapterPosition indexes the adapter's data, which reloadCities keeps filled from
                // CityManager.cities.
                var cityInfo = cityAdapter.data[adapterPosition]
                if (cityInfo.isLocation) {
                    showToast("不能删除定位城市")
                    return@runWithLogin
                } else if (CityManager.cities.size == 1) {
                    showToast("城市不能为空")
                    return@runWithLogin

                }
                if (CityManager.removeCity(cityInfo)) {
                    reloadCities()
                    // Posted 100 ms after the list is reloaded, so listeners act on a list that no
                    // longer holds the deleted city.
                    handler.postDelayed(
                        { EventBus.getDefault().post(CityEvent(-1, "city_select_change")) },
                        100
                    )
                }
            }

        })

        recycler_city.adapter = cityAdapter
        val animator = DefaultItemAnimator().apply {
            addDuration = 1000
            removeDuration = 1000
        }
        recycler_city.itemAnimator = animator
        // With isFirstOnly off, the item animation plays every time a row is bound, not only on
        // its first appearance.
        cityAdapter.isFirstOnly = false
        cityAdapter.notifyDataSetChanged()
        cityAdapter.setEmptyView(R.layout.margin_empty_item)

        cityAdapter.setOnItemChildClickListener { adapter, view, position ->

            val city = adapter.data[position] as CityInfo

            when (view.id) {
                R.id.item_layout -> {
                    // 选择城市逻辑
                    ViewHelper.runWithLogin(requireActivity()) {
                        // A tap is dropped while the adapter reports busy or while an earlier
                        // selection is still waiting to be posted.
                        if (cityAdapter.isBusy) return@runWithLogin
                        if (isPending) return@runWithLogin

                        isPending = true

                        handler.postDelayed({
                            isPending = false
                            EventBus.getDefault().post(
                                CityEvent(city.cityId, "city_select")
                            )
                        }, 100)

                        // The drawer closes at once, while the select event follows 100 ms later
                        // from the handler.
                        drawerLayout?.closeDrawers()
                    }
                }

                R.id.item_btn_delete -> {
                    if (city.isLocation) {
                        showToast("不能删除定位城市")
                        return@setOnItemChildClickListener
                    }
                    if (CityManager.cities.size == 1) {
                        showToast("城市不能为空")
                        return@setOnItemChildClickListener

                    }
                    if (CityManager.removeCity(city)) {
                        reloadCities()
                    }
                }

                // The list is reloaded only when selectCity reports a change, so the check mark
                // follows CityManager's state.
                R.id.item_btn_check -> {
                    // 选中城市逻辑
                    if (CityManager.selectCity(city)) {
                        needsReload = true
                        reloadCities()
                    }
                }
            }
        }

        // 拖拽逻辑
        recycler_city.isLongPressDragEnabled = true

        recycler_city.setOnItemMoveListener(object : OnItemMoveListener {
            override fun onItemMove(
                viewHolder: RecyclerView.ViewHolder?,
                target: RecyclerView.ViewHolder?,
            ): Boolean {
                val fromPosition = viewHolder!!.adapterPosition
                val toPosition = target!!.adapterPosition

                // Row 0 is pinned: a drag from row 3 to row 0 returns false, so the row does not
                // move. No other row can be moved into row 0 either.
                if (fromPosition == 0 || toPosition == 0) {
                    return false
                }
                // Each drag step swaps two rows, saves the whole order and then notifies the
                // adapter, so the saved order matches what is shown after every step.
                Collections.swap(cityAdapter.data, fromPosition, toPosition)
                CityManager.saveCities(cityAdapter.data)
                cityAdapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onItemDismiss(viewHolder: RecyclerView.ViewHolder?) {
            }
        })

        // 设置添加按钮的逻辑
        ViewClickHelper.clickWithInterval(btn_add, object : ViewClickHelper.ClickAction {
            override fun perform() {
                ViewHelper.runWithLogin(requireActivity()) {
                    MobclickAgent.onEvent(requireContext(), "wxtq_tjcs")
                    drawerLayout?.closeDrawers()
                    CityNavigator.navigate(requireContext(), 1)
                }
            }
        })
        // 初始加载城市列表
        reloadCities()
    }

    /**
     * This rebuilds all list listeners and reloads the cities, relying on the adapter reset at the
     * start of initRecyclerView.
     */
    fun setupList() {
        initRecyclerView()
    }

    fun reloadCities() {
        // An empty list shows the margin_empty_item layout set in initRecyclerView.
        val cities = CityManager.cities
        cityAdapter.setNewData(cities)
    }
}
