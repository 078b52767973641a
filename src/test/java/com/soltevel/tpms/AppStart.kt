/*
 * Drives MainActivity through create, start, resume and visible with Robolectric, then runs the
 * main-thread tasks queued during startup. Afterwards it walks the window's view tree and draws
 * the tree into a bitmap.
 */
package com.soltevel.tpms

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.app.base.ApplicationManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/**
 * Starts the app the way the launcher does, against the stand-in server, prints the texts the
 * screen shows and writes target/screenshot.png. Run with -Dtest=AppStart (see README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = StubServer.start()
        // Set before launching, so anything that reads api.base.url at startup sees the server's
        // address.
        System.setProperty("api.base.url", server.baseUrl)
        val app = ApplicationProvider.getApplicationContext<ApplicationManager>()
        // The launcher intent matches a home-screen tap. The !! fails the test if the manifest
        // declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        printTexts(root)
        // coerceAtLeast(1) keeps createBitmap from throwing when the window has no laid-out size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screenshot.png (${bitmap.width}x${bitmap.height})")
        server.stop()
    }

    private fun printTexts(view: View) {
        // Skips views that are not visible, together with their children. Empty TextViews are left
        // out as well, so only text a user could see is printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
