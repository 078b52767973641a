/*
 * Upload outcome callback: onSuccess receives the result string, and error() takes no arguments.
 */
package com.soltevel.tpms.ui.activity

interface UploadCallback {
    fun onSuccess(url: String)
    fun error()
}
