/*
 * Callbacks for one compression: onStart first, then either onSuccess or onError.
 */
package compress.image.core

import java.io.File

interface CompressListener {
    fun onStart()
    fun onSuccess(compressedFile: File?)
    fun onError(error: Throwable)
}
