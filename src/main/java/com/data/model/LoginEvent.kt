/*
 * Event object carrying one non-null message string.
 */
package com.data.model

class LoginEvent(val msg: String)
