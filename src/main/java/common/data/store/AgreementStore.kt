/*
 * Keeps the agreement checkbox state as one boolean in SpHelper storage.
 */
package common.data.store

import app.common.util.SpHelper

object AgreementStore {
    private const val KEY = "agreement_checked"

    fun get() = this

    fun isChecked() = SpHelper.getBoolean(KEY)

    fun setChecked(checked: Boolean) = SpHelper.put(KEY, checked)
}
