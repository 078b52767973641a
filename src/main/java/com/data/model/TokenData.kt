/*
 * Immutable wrapper around a single nullable token string.
 */
package com.data.model

data class TokenData(val token: String?)
