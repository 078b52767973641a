/*
 * Plain mutable holder of a nullable config value string and a nullable status integer.
 */
package com.data.bean

class VersionData {
    var configValue: String? = null
    var status: Int? = null
}
