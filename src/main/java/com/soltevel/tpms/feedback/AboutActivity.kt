/*
 * About screen that applies the StatusBarHelper top padding to the top bar. It shows the app name
 * and the version name prefixed with "V", and the back icon closes it.
 */
package com.soltevel.tpms.feedback

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.location.city.AppInfo
import app.location.city.StatusBarHelper
import com.yn.weather.huixing.R

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        StatusBarHelper.applyTopPadding(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_name).text = getString(R.string.app_name)
        // For example, version name 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V" + AppInfo.versionName()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }
}
