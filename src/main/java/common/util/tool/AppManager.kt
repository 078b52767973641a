/*
 * Tracks each activity from creation to destruction through lifecycle callbacks, so exitApp can
 * finish all of them. It sees only activities created after it is registered as the Application's
 * callbacks.
 */
package common.util.tool

import android.app.Activity
import android.app.Application
import android.os.Bundle

class AppManager private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    fun exitApp() {
        // Iterates over a copy so that removals made by onActivityDestroyed cannot disturb the
        // loop.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = AppManager()
        fun getInstance() = instance
    }
}
