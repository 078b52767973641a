/*
 * Starts WebActivity with url and title extras, under the names WebActivity reads back.
 */
package common.web.view.page

import android.app.Activity
import android.content.Intent
import app.network.client.ApiClientFactory

object WebHelper {
    /** Agreements are pages of the API server, one per key. */
    fun openAgreement(activity: Activity, key: String, title: String) =
        openWeb(activity, ApiClientFactory.baseUrl() + "agreement/" + key, title)

    fun openWeb(activity: Activity, url: String, title: String) {
        activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("url", url).putExtra("title", title))
    }
}
