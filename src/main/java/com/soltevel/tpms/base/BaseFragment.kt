/*
 * Base fragment that inflates layoutId without attaching it. The view setup hooks run each time a
 * view is created. The one-time hooks run only on the first resume of the fragment instance.
 */
package com.soltevel.tpms.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates layoutId; initViews and onInitData run once the view exists, onFirstVisible and
 * onLazyInit on the first resume.
 */
abstract class BaseFragment : Fragment() {
    /**
     * Set on the first resume and never reset, so later resumes and recreated views skip
     * onFirstVisible and onLazyInit.
     */
    private var visibleOnce = false

    abstract val layoutId: Int

    open fun initViews() {}

    open fun onInitData() {}

    open fun onFirstVisible() {}

    open fun onLazyInit() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        onInitData()
    }

    override fun onResume() {
        super.onResume()
        if (!visibleOnce) {
            visibleOnce = true
            onFirstVisible()
            onLazyInit()
        }
    }
}
