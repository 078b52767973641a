/*
 * Shows a picture whose URI arrives by intent, then compresses, encodes and uploads it in the
 * background. The upload returns a string that is decoded into a local file, which then plays as a
 * looping video in place of the picture. initData starts the upload at once, and the loading
 * dialog stays up until an upload callback dismisses it. imageFile is set only when an upload
 * succeeds. Saving, and restarting playback after the activity comes back, both depend on it, so
 * saving shows an error message until then.
 */
package com.soltevel.tpms.ui.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.location.city.Codec
import app.location.city.ImageUtils
import app.location.city.ViewClickHelper
import app.location.city.StatusBarHelper as WindowHelper
import app.location.city.showMessage
import app.ui.common.upload.ImageUploader
import com.soltevel.tpms.ui.activity.UploadCallback
import app.ui.dialog.CancelDialog
import app.ui.dialog.LoadingDialog
import app.util.ext.ViewHelper
import com.bumptech.glide.Glide
import com.soltevel.tpms.base.BaseActivity2
import com.soltevel.tpms.ui.widget.ComposeVideoView
import com.yn.weather.huixing.R
import compress.image.core.CompressListener
import compress.image.core.Compressor
import java.io.File

class PictureComposeActivity : BaseActivity2() {

    /**
     * String from the "imageUri" extra; Glide loads it for display and ImageUtils.toFile turns it
     * into the compressor's input.
     */
    private var imageUri: String? = null

    /**
     * Null until playVideo stores the decoded upload result; that file is both the video source
     * and what saveImage copies.
     */
    private var imageFile: File? = null

    private var loadingDialog: LoadingDialog? = null

    /**
     * From the "type" extra, default 1; passed unchanged as the first argument to
     * ImageUploader.upload.
     */
    private var type = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_picture_compose
    }

    override fun setListeners() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        val root = findViewById<RelativeLayout>(R.id.rl_picture_hzp_all)
        WindowHelper.applyTopPadding(this, root)

        intent?.apply {
            // Inside intent.apply a bare type would resolve to the Intent's own type property, so
            // the activity field is named explicitly.
            this@PictureComposeActivity.type = getIntExtra("type", 1)
            imageUri = getStringExtra("imageUri")
        }
        // Returns at once; results arrive later through the compressor and uploader callbacks.
        uploadImage()
        Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture_hzp_picture))
        val save = findViewById<TextView>(R.id.tv_picture_hzp_save)
        // Taps are rate-limited by clickWithInterval, and saving runs only after storage
        // permission is granted.
        ViewClickHelper.clickWithInterval(save, object : ViewClickHelper.ClickAction {
            override fun perform() {
                ViewHelper.withStoragePermission(this@PictureComposeActivity) {
                    saveImage()
                }
            }
        })
        val close = findViewById<ImageView>(R.id.iv_picture_hzp_close)
        close.setOnClickListener { v -> onCloseClick(v) }
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    fun saveImage() {
        if (imageFile != null) {
            val result = ImageUtils.saveToGallery(
                this@PictureComposeActivity,
                imageFile?.absolutePath
            )
            // On success the activity closes; on failure it stays open so the user can retry.
            if (result) {
                showMessage("保存完成")
                finish()
            } else {
                showMessage("保存失败")
            }
        } else {
            showMessage("图像合成失败，请重新合成")
        }
    }

    fun uploadImage() {
        showLoading()
        val compressor = Compressor.with(this, ImageUtils.toFile(imageUri))
        compressor.setLevel(4)
        compressor.setListener(object : CompressListener {
            override fun onStart() {
            }

            override fun onSuccess(compressedFile: File?) {
                // Reads the compressed file into bytes and encodes them to a string, which becomes
                // the upload payload.
                val picture = Codec.encode(ImageUtils.toBytes(compressedFile?.absolutePath))

                val uploader = ImageUploader()
                uploader.upload(
                    type, picture, "",
                    "", -1, "", object : UploadCallback {
                        override fun onSuccess(url: String) {
                            // Callbacks may come off the main thread, so dialog and view changes
                            // are posted with runOnUiThread.
                            runOnUiThread {
                                updateLoading(true)
                                playVideo(url)
                            }
                        }

                        override fun error() {
                            runOnUiThread {
                                updateLoading(false)
                            }
                        }
                    })
            }

            override fun onError(error: Throwable) {
                runOnUiThread {
                    updateLoading(false)
                }
            }
        })
    }

    /**
     * When finish is false, a CancelDialog is shown before the loading dialog is closed; when
     * true, the loading dialog is only closed. Dismissal is skipped if it is not showing.
     */
    fun updateLoading(finish: Boolean) {
        if (!finish) {
            val dialog = CancelDialog(this)
            dialog.show()
        }
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**加载生成的预览视频*/
    fun playVideo(url: String) {
        // Decodes the returned string to bytes and writes them to a file.
        imageFile = ImageUtils.saveBytes(Codec.decode(url))
        findViewById<ImageView>(R.id.iv_picture_hzp_picture).visibility = View.GONE
        findViewById<ComposeVideoView>(R.id.sv_picture_hzp_video).visibility = View.VISIBLE
        val video = findViewById<ComposeVideoView>(R.id.sv_picture_hzp_video)
        video.setVideoPath(imageFile?.absolutePath)
        video.start()
        // The first completion restarts playback and turns on looping.
        video.setOnCompletionListener { mp -> keepLoopingPlayer(mp) }
    }

    private fun keepLoopingPlayer(mp: MediaPlayer) {
        // Looping is turned on only once, so later completions do not restart the player again.
        if (!mp.isLooping) {
            mp.start()
            mp.isLooping = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here pairs with onRestart, which sets the path again and plays from the start.
        findViewById<ComposeVideoView>(R.id.sv_picture_hzp_video).pause()
    }

    override fun onRestart() {
        super.onRestart()
        if (null == imageFile) {
            return
        }
        val video = findViewById<ComposeVideoView>(R.id.sv_picture_hzp_video)
        video.setVideoPath(imageFile?.absolutePath)
        video.start()
        video.setOnCompletionListener { mp -> keepLooping(mp) }
    }

    private fun keepLooping(mp: MediaPlayer) {
        if (!mp.isLooping) {
            mp.start()
            mp.isLooping = true
        }
    }

    private fun showLoading() {
        // The dialog is created on first use, then the same instance is shown again on later
        // calls.
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }
}
