package app.location.city

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.app.base.ApplicationManager
import java.io.File

/** Files of the picture features: read, keep in the cache, copy into the gallery. */
object ImageUtils {
    fun toFile(path: String?): File = File(path ?: "")

    fun toBytes(path: String?): ByteArray = toFile(path).readBytes()

    /** Writes bytes to the cache; the name ends as the content is (jpg, png, else mp4). */
    fun saveBytes(bytes: ByteArray): File {
        val ext = when {
            bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() -> "jpg"
            bytes.size > 2 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> "png"
            else -> "mp4"
        }
        val file = File(ApplicationManager.getContext().cacheDir, "result_${System.currentTimeMillis()}.$ext")
        file.writeBytes(bytes)
        return file
    }

    fun saveToGallery(context: Context, path: String?): Boolean {
        val file = toFile(path)
        if (!file.exists()) return false
        val video = file.extension == "mp4"
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, if (video) "video/mp4" else "image/${if (file.extension == "png") "png" else "jpeg"}")
        }
        val dir = if (video) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir)
                val uri = context.contentResolver.insert(collection, values) ?: return false
                context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } } != null
            } else {
                @Suppress("DEPRECATION")
                val target = File(Environment.getExternalStoragePublicDirectory(dir).apply { mkdirs() }, file.name)
                file.copyTo(target, true)
                @Suppress("DEPRECATION")
                values.put(MediaStore.MediaColumns.DATA, target.absolutePath)
                context.contentResolver.insert(collection, values) != null
            }
        } catch (e: Exception) {
            false
        }
    }
}
