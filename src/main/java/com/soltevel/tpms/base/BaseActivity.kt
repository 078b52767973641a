package com.soltevel.tpms.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

/**
 * A screen with a view model: the layout is set, the view model created, then the hooks run.
 */
abstract class BaseActivity<VM : ViewModel> : AppCompatActivity() {
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int

    abstract fun createViewModel(): VM

    abstract fun initView(savedInstanceState: Bundle?)

    open fun initData() {}

    open fun observeViewModel() {}

    open fun observeData() {}

    open fun onPostInit() {}

    open fun onInitFinished() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        viewModel = createViewModel()
        initView(savedInstanceState)
        observeViewModel()
        observeData()
        initData()
        onPostInit()
        onInitFinished()
    }
}
