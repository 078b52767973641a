/*
 * Stores whether a session is active under session_active in SpHelper.
 */
package common.helper.view

import app.common.util.SpHelper

object SessionState {
    fun setActive(active: Boolean) = SpHelper.put("session_active", active)
}
