/*
 * Builds an explicit intent and copies extras by their runtime type. Only Int, Long, Boolean,
 * String and Serializable values are copied, and any other value is skipped silently.
 */
package u317bhu265u25bu265u25bvgik.cuu419u317du3186ku2b0.u317cku2b0u3184u317bu4240bx.u317ddu3bdueu317cu317ddu317bu3185h

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * Starts an activity with the given extras.
 */
object u317cku2b0u3184u317bu4240bx {
    fun ukʰtɕνufzㅽνun(context: Context, clazz: Class<*>, extras: Array<Pair<String, Any>>) {
        val intent = Intent(context, clazz)
        for ((key, value) in extras) {
            // Int, Long, Boolean and String are all Serializable too. They are matched first so
            // each one uses its own typed putExtra overload.
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
            }
        }
        // A context that is not an activity has no task of its own, so starting from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
