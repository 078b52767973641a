package app.location.city

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.app.base.ApplicationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows a short toast; callable from any thread.
 */
fun showMessage(message: String?) {
    if (message.isNullOrEmpty()) return
    val show = { Toast.makeText(ApplicationManager.getContext(), message, Toast.LENGTH_SHORT).show() }
    if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post(show)
}

suspend fun <T> withIo(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
