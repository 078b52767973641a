/*
 * Takes the image path from the "imageUri" extra, compresses the image, encodes the bytes with
 * Codec and uploads them with the "type" extra. The returned string is decoded back into bytes,
 * saved to a file and displayed. A loading dialog covers the whole chain. Every callback outcome
 * ends in showResult on the UI thread, which shows either the result or a CancelDialog. Saving
 * copies the displayed result into the gallery through ImageUtils.saveToGallery, wrapped in a
 * click-interval guard and a storage permission request.
 */
package com.soltevel.tpms.ui.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.location.city.Codec
import app.location.city.ImageUtils
import app.location.city.StatusBarHelper
import app.location.city.ViewClickHelper
import app.location.city.showMessage
import app.ui.common.upload.ImageUploader
import app.ui.dialog.CancelDialog
import app.ui.dialog.LoadingDialog
import app.ui.dialog.SaveSuccessDialog
import app.util.ext.ViewHelper
import com.soltevel.tpms.base.BaseActivity2
import com.yn.weather.huixing.R
import compress.image.core.CompressListener
import compress.image.core.Compressor
import java.io.File

/** The processing screen of every picture feature (extras type, imageUri): upload, show, save. */
class ImageProcessActivity : BaseActivity2() {
    private var type = 1
    /**
     * Stays null until an upload succeeds; until then saveImage shows a message instead of saving.
     */
    private var resultFile: File? = null
    private var loadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_image_process

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById(R.id.rl_image_process_all))
        type = intent.getIntExtra("type", 1)
        findViewById<ImageView>(R.id.iv_image_process_close).setOnClickListener { finish() }
        ViewClickHelper.clickWithInterval(findViewById<TextView>(R.id.tv_image_process_save)) {
            ViewHelper.withStoragePermission(this) { saveImage() }
        }
        loadingDialog = LoadingDialog(this).apply { show() }
        Compressor.with(this, ImageUtils.toFile(intent.getStringExtra("imageUri"))).apply { setLevel(2) }
            .setListener(object : CompressListener {
                override fun onStart() {}

                override fun onSuccess(compressedFile: File?) {
                    val picture = Codec.encode(ImageUtils.toBytes(compressedFile?.absolutePath))
                    // Only the type and the encoded picture vary; the remaining arguments are
                    // fixed as empty strings and -1.
                    ImageUploader().upload(type, picture, "", "", -1, "", object : UploadCallback {
                        override fun onSuccess(url: String) {
                            val file = ImageUtils.saveBytes(Codec.decode(url))
                            // Routed through runOnUiThread so that showResult always touches views
                            // and dialogs on the UI thread.
                            runOnUiThread { showResult(file) }
                        }

                        override fun error() {
                            runOnUiThread { showResult(null) }
                        }
                    })
                }

                override fun onError(error: Throwable) {
                    runOnUiThread { showResult(null) }
                }
            })
    }

    private fun showResult(file: File?) {
        // The activity may be closing by the time compression or upload finishes; its dialogs and
        // views are then left alone.
        if (isFinishing || isDestroyed) return
        loadingDialog?.dismiss()
        if (file == null) {
            CancelDialog(this).show()
            return
        }
        resultFile = file
        findViewById<ImageView>(R.id.iv_image_process_result).setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
    }

    private fun saveImage() {
        val file = resultFile ?: return showMessage("图片处理未完成")
        if (ImageUtils.saveToGallery(this, file.absolutePath)) SaveSuccessDialog(this).show() else showMessage("保存失败")
    }
}
