/*
 * Hosts four tab fragments in one container and switches between them from a bottom bar of four
 * LinearLayouts. Each tab click builds a single transaction that hides every created fragment,
 * then shows or adds the chosen one, while resetTabStyles clears all tab styling before the chosen
 * tab is highlighted. A tab's selected flag marks the current tab and makes repeat taps do
 * nothing. initView removes fragments restored into the container before adding the first tab. A
 * second back press within two seconds closes the activity.
 */
package com.soltevel.tpms

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.soltevel.tpms.home.HomeFragment
import com.soltevel.tpms.second.TabTwoFragment
import com.soltevel.tpms.wish.TabThreeFragment
import com.soltevel.tpms.weather.MainTabFragment
import com.soltevel.tpms.base.BaseActivity2
import com.yn.weather.huixing.R

import app.location.city.showMessage

class MainActivity : BaseActivity2() {
    /**
     * Tab fragments are created lazily and kept once added; null means the tab has not been opened
     * yet, and hideAllFragments skips null ones.
     */
    private var oneFragment: MainTabFragment? = null
    /**
     * Starts at 0, so the first back press always sees a huge interval and only shows the hint.
     */
    private var lastBackPressTime: Long = 0
    private var twoFragment: TabTwoFragment? = null
    private var threeFragment: TabThreeFragment? = null
    private var fourFragment: HomeFragment? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_main
    }

    override fun initListener() {

    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity;
     * onDestroy clears everything queued on it.
     */
    private val handler = Handler()
    override fun onDestroy() {
        super.onDestroy()
        // 移除所有回调
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)

    }

    override fun initView(savedInstanceState: Bundle?) {
        // 初始化第一个Fragment和状态
        if (oneFragment == null) {
            oneFragment = MainTabFragment()
        }
        // Tab fragments restored after recreation are dropped, so the first tab added below is the
        // only one in the container.
        supportFragmentManager.beginTransaction().apply {
            // commitNow applies the removal synchronously, so it is finished before initFirstTab
            // queues the add of oneFragment.
            supportFragmentManager.fragments.filter { it.id == R.id.container }.forEach { remove(it) }
        }.commitNow()
        // Runs before the click listeners are set, so ll_one is already selected when any tab can
        // be tapped.
        initFirstTab()

        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            onTabOneClick(it)
        }

        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            onTabTwoClick(it)
        }

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            onTabThreeClick(it)
        }

        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
            onTabFourClick(it)
        }

    }

    private fun initFirstTab() {
        // 沉浸式状态栏（第一个Tab使用深色文字）
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()

        // 默认加载第一个Fragment
        supportFragmentManager.beginTransaction()
            .add(R.id.container, oneFragment!!)
            .commit()

        // 设置第一个Tab的选中状态
        val tvOne: TextView = findViewById<TextView>(R.id.tv_one)
        tvOne.setTextColor(resources.getColor(R.color.tabhost_s))
        val ivOne: ImageView = findViewById<ImageView>(R.id.iv_one)
        ivOne.setImageResource(R.drawable.select_one)

        val llOne: LinearLayout = findViewById<LinearLayout>(R.id.ll_one)
        // This flag is what onTabOneClick checks to ignore a tap on the tab that is already shown.
        llOne.setSelected(true)
    }

    /**
     * Every tab click follows the same order: guard on the selected flag, queue hides for all
     * tabs, reset styles, then add or show the chosen fragment and highlight its tab. Because the
     * hides and the show are in one transaction, only the chosen fragment is visible after commit.
     */
    private fun onTabOneClick(v: View) {
        // 避免重复点击
        if (findViewById<LinearLayout>(R.id.ll_one).isSelected()) {
            return
        }

        val transaction =  supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabStyles()

        // 切换状态栏样式（第一个Tab为深色）
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        // 显示或添加Fragment
        if (oneFragment == null) {
            oneFragment = MainTabFragment()
            transaction.add(R.id.container, oneFragment!!)
        } else {
            transaction.show(oneFragment!!)
        }

        // 更新当前Tab样式
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tabhost_s))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.select_one)

        findViewById<LinearLayout>(R.id.ll_one).setSelected(true)

        // commit() is asynchronous, so the tab styling above changes at once while the fragment
        // swap happens on a later main-thread pass.
        transaction.commit()
    }

    /**
     * Same flow as onTabOneClick for TabTwoFragment and the second tab's views.
     */
    private fun onTabTwoClick(v: View) {
        if (findViewById<LinearLayout>(R.id.ll_two).isSelected()) {
            return
        }

        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabStyles()

        // 切换状态栏样式（深色文字）
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        // 显示或添加Fragment
        if (twoFragment == null) {
            twoFragment = TabTwoFragment()
            transaction.add(R.id.container, twoFragment!!)
        } else {
            transaction.show(twoFragment!!)
        }

        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tabhost_s))
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.drawable.select_two)
        // Setting isSelected is the same call as setSelected(true) in the other handlers.
        findViewById<LinearLayout>(R.id.ll_two).isSelected = true

        transaction.commit()
    }

    /**
     * Same flow for TabThreeFragment; its state survives switching away because the fragment is
     * hidden, not removed.
     */
    private fun onTabThreeClick(v: View) {
        if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
            return
        }

        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabStyles()

        // 切换状态栏样式（深色文字）
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        if (threeFragment == null) {
            threeFragment = TabThreeFragment()
            transaction.add(R.id.container, threeFragment!!)
        } else {
            transaction.show(threeFragment!!)
        }

        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tabhost_s))
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.drawable.select_three)
        findViewById<LinearLayout>(R.id.ll_three).setSelected(true)

        transaction.commit()
    }

    /**
     * Same flow for HomeFragment on the fourth tab.
     */
    private fun onTabFourClick(v: View) {
        if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
            return
        }

        val transaction = supportFragmentManager.beginTransaction()
        hideAllFragments(transaction)
        resetTabStyles()

        // 切换状态栏样式（深色文字）
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        // First visit adds the fragment; later visits only show the instance held in fourFragment.
        if (fourFragment == null) {
            fourFragment = HomeFragment()
            transaction.add(R.id.container, fourFragment!!)
        } else {
            transaction.show(fourFragment!!)
        }

        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tabhost_s))
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.drawable.select_four)
        findViewById<LinearLayout>(R.id.ll_four).setSelected(true)

        transaction.commit()
    }

    /**
     * 重置所有Tab的样式
     */
    private fun resetTabStyles() {
        // 重置选中状态
        findViewById<LinearLayout>(R.id.ll_one).setSelected(false)
        // All four tabs go back to the tabhost54 colour and their default icons, so the click
        // handlers only need to style the chosen tab afterwards.
        findViewById<LinearLayout>(R.id.ll_two).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_three).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_four).setSelected(false)

        // 重置文字颜色
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tabhost54))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tabhost54))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tabhost54))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tabhost54))

        // 重置图标
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.drawable.bot_zhi)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.drawable.bot_fa)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.drawable.bottom_home)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.drawable.nav_)
    }

    /**
     * 隐藏所有Fragment
     */
    private fun hideAllFragments(transaction: FragmentTransaction) {
        // Only queues hide operations on the caller's transaction; nothing changes until that
        // transaction is committed.
        oneFragment?.let { transaction.hide(it) }
        twoFragment?.let { transaction.hide(it) }
        threeFragment?.let { transaction.hide(it) }
        fourFragment?.let { transaction.hide(it) }
    }

    /**
     * Example: a press at time T with the last press more than 2000 ms earlier shows the hint and
     * stores T; a press at T+1500 gives 1500, not over 2000, and finishes. A press at T+2500
     * instead shows the hint again and stores the new time. An interval of exactly 2000 ms
     * finishes.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        val backPressInterval = currentTime - lastBackPressTime

        if (backPressInterval > 2000) { // 2000ms = 2秒
            // 第一次按返回键，显示提示信息
            showMessage("再按一次退出程序")
            lastBackPressTime = currentTime
        } else {
            // 2秒内第二次按返回键，直接退出
            finish()
        }
    }
}
