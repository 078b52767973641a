/*
 * Launches the system camera so it writes a new JPEG into the app's external pictures directory
 * through a FileProvider URI. The activity then finishes with that file's path under "imageUri",
 * or with a cancel result. The target path is kept in the saved state so that a recreated instance
 * can still handle the camera result. A recreated instance does not launch the camera again.
 */
package com.soltevel.tpms.feature.gallery

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import java.io.File

/** Takes a photo with the system camera ("isTake") into a file and returns its path as "imageUri". */
class CameraActivity : AppCompatActivity() {
    private var path: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        path = savedInstanceState?.getString("path")
        // A restored instance is already waiting for the camera result, so launching again would
        // start a second capture into another file.
        if (savedInstanceState != null) return
        if (!intent.getBooleanExtra("isTake", false)) {
            finish()
            return
        }
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_${System.currentTimeMillis()}.jpg")
        path = file.absolutePath
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, 1)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("path", path)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = File(path ?: "")
        // A null path becomes an empty file name of length 0. A missing or empty file therefore
        // counts as a cancel even on RESULT_OK, and it is deleted.
        if (resultCode == RESULT_OK && file.length() > 0) {
            setResult(RESULT_OK, Intent().putExtra("imageUri", file.absolutePath))
        } else {
            file.delete()
            setResult(RESULT_CANCELED)
        }
        finish()
    }
}
