/*
 * Immutable record of name, status and description strings with integer icon and background
 * values.
 */
package com.data.model

data class IndexItem(val name: String?, val status: String?, val icon: Int, val background: Int, val desc: String?)
