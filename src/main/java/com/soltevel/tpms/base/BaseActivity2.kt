/*
 * Base screen that sets the layout and then runs overridable no-op hooks in a fixed order: both
 * initView overloads come before initData, the two listener hooks come after it, and onPostLoad
 * runs last.
 */
package com.soltevel.tpms.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * A screen without a view model: the layout is set, then the hooks run in order.
 */
abstract class BaseActivity2 : AppCompatActivity() {

    /**
     * Subclasses may override either this or only getLayoutResId, whose zero default this
     * forwards.
     */
    open fun getLayoutId(): Int = getLayoutResId()

    open fun getLayoutResId(): Int = 0

    open fun initView() {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun bindWishData() {}

    open fun initData(savedInstanceState: Bundle?) {}

    open fun initListener() {}

    open fun setListeners() {}

    open fun onPostLoad() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initView(savedInstanceState)
        bindWishData()
        initData(savedInstanceState)
        initListener()
        setListeners()
        onPostLoad()
    }
}
