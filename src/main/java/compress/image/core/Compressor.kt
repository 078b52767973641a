/*
 * Configured through with and setLevel, then run by setListener. setListener reports the start on
 * the caller's thread, then decodes, writes and reports the result on a new background thread.
 */
package compress.image.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/** Shrinks a picture by the level (sample size) into a cache JPEG; starts once a listener is set. */
class Compressor private constructor(private val context: Context, private val file: File) {
    /**
     * Used as BitmapFactory's inSampleSize. A value of 2 halves each side, so a 4000x3000 photo
     * decodes at 2000x1500.
     */
    private var level = 1

    fun setLevel(level: Int) {
        this.level = level
    }

    fun setListener(listener: CompressListener) {
        listener.onStart()
        Thread {
            try {
                val options = BitmapFactory.Options().apply { inSampleSize = level }
                val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                    ?: throw IllegalArgumentException("cannot decode " + file.absolutePath)
                val out = File(context.cacheDir, "compress_${System.currentTimeMillis()}.jpg")
                out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                listener.onSuccess(out)
            } catch (e: Throwable) {
                // Any failure, including a file that cannot be decoded or a failed write, reaches
                // onError on the background thread.
                listener.onError(e)
            }
        }.start()
    }

    companion object {
        fun with(context: Context, file: File) = Compressor(context.applicationContext, file)
    }
}
