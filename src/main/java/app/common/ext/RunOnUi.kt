package app.common.ext

import android.os.Handler
import android.os.Looper

/** Runs the block on the main thread: now when already there, else posted. */
fun runOnUi(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}
