/*
 * Accepts only eleven-digit numbers that start with 1 followed by a digit from 3 to 9. Null is
 * rejected.
 */
package core.validate.common

object PhoneUtils {
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    fun isValidPhone(phone: String?) = phone != null && PHONE.matches(phone)
}
