package app.common.util

import android.content.Context
import android.content.SharedPreferences
import com.app.base.ApplicationManager

/**
 * The app's one preference store.
 */
object SpHelper {
    private val prefs: SharedPreferences
        get() = ApplicationManager.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getString(key: String): String = prefs.getString(key, null) ?: ""

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun getLong(key: String): Long = prefs.getLong(key, 0)

    fun clear() {
        prefs.edit().clear().apply()
    }
}
