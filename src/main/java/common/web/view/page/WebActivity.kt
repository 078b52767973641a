/*
 * Shows a page in a WebView under a title bar, taking the url and title from the starting intent's
 * extras. The back icon closes the screen.
 */
package common.web.view.page

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.location.city.StatusBarHelper
import com.yn.weather.huixing.R

class WebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        StatusBarHelper.applyTopPadding(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val web = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient makes link navigation load inside this WebView instead of being
        // handed to another app.
        web.webViewClient = WebViewClient()
        // Without a url extra nothing loads, and only the title bar shows.
        web.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
