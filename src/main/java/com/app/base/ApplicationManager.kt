package com.app.base

import android.app.Application
import android.content.Context
import common.util.tool.AppManager
import org.koin.core.context.startKoin
import u3186mwu401veeu3188u317b.u401vu317cu3189ku41bu418.u317cku2b0u3184u317bu4240bx.modules

class ApplicationManager : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        startKoin(modules)
        registerActivityLifecycleCallbacks(AppManager.getInstance())
    }

    companion object {
        private lateinit var instance: ApplicationManager

        @JvmStatic
        fun getContext(): Context = instance
    }
}
