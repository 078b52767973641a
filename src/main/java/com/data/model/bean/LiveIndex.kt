/*
 * Mutable entry with an integer code defaulting to zero and nullable name, status and description.
 */
package com.data.model.bean

data class LiveIndex(var code: Int = 0, var name: String? = null, var status: String? = null, var desc: String? = null)
