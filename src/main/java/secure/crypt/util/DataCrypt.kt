/*
 * Base64-decodes the trimmed text into a UTF-8 string. Invalid Base64 throws
 * IllegalArgumentException.
 */
package secure.crypt.util

import java.util.Base64

object DataCrypt {
    fun decrypt(data: String): String = String(Base64.getDecoder().decode(data.trim()), Charsets.UTF_8)
}
