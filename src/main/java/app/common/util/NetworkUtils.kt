package app.common.util

import android.content.Context
import android.net.ConnectivityManager
import com.app.base.ApplicationManager

fun isNetworkConnected(): Boolean {
    val manager = ApplicationManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}
