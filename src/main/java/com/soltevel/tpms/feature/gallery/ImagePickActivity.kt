/*
 * Lets the user pick one photo from the device's MediaStore images, shown in a four-column grid,
 * and passes its path on to an editing screen chosen by the "type" extra. initData reads the
 * launch extras, builds the adapter over imageItems and fills it through loadImages and
 * queryImages. Taps go to onItemClick, which keeps at most one entry in selectedMap and
 * selectedPaths, and the confirm button runs goNext, which reads selectedPaths[0]. A tap on
 * iv_camera starts CameraActivity, and onActivityResult registers the returned file with
 * MediaStore, preselects position 1 and reloads the grid after a second.
 */
package com.soltevel.tpms.feature.gallery

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.soltevel.tpms.ui.activity.ImageProcessActivity
import com.soltevel.tpms.ui.activity.PictureComposeActivity
import com.soltevel.tpms.base.BaseActivity2
import com.yn.weather.huixing.R

import java.io.File

import org.greenrobot.eventbus.EventBus

import com.soltevel.tpms.feature.gallery.ImageItem
import app.util.ext.ViewHelper
import app.common.util.SpHelper as AppPrefs
import common.util.core.NativeAdHelper
import app.location.city.ViewClickHelper
import app.location.city.showMessage
import app.location.city.StatusBarHelper

class ImagePickActivity : BaseActivity2() {


    /**
     * Adapter positions of selected rows; onItemClick and onActivityResult clear it before adding,
     * so it holds at most one key.
     */
    var selectedMap = mutableMapOf<Int, Boolean>()
    /**
     * queryImages clears and refills this list and then calls notifyDataSetChanged on the adapter,
     * which is how the grid gets new rows.
     */
    private val imageItems = arrayListOf<ImageItem>()
    /**
     * Chooses the target screen in goNext and is passed to ImageAdapter; value 7 changes how
     * onActivityResult records a camera photo.
     */
    var imageType = 1
    var cameraToGallery = false
    /**
     * Request code for the camera launch; onActivityResult compares against this.requestCode
     * because its own parameter has the same name.
     */
    private val requestCode = 1
    var imageAdapter: ImageAdapter? = null
    /**
     * Filled only from a camera result when imageType is 7.
     */
    val extraPaths = mutableListOf<String>()
    /**
     * Paths of the chosen photos; goNext uses only element 0, and every clear of selectedMap is
     * paired with a clear of this list.
     */
    val selectedPaths = mutableListOf<String>()


    override fun initView() {
        StatusBarHelper.applyTopPadding(this, findViewById<FrameLayout>(R.id.fl_container))
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        // goNext runs only from the callback given to ViewHelper.checkAgreed, and the click itself
        // goes through ViewClickHelper.clickWithInterval.
        ViewClickHelper.clickWithInterval(findViewById<TextView>(R.id.tv_sure), object : ViewClickHelper.ClickAction {
            override fun perform() {
                ViewHelper.checkAgreed(this@ImagePickActivity) { goNext() }
            }
        })
    }

    /**
     * With a selection, types 1, 2, 3, 6, 20, 22 and 23 all open ImageProcessActivity and type 10
     * opens PictureComposeActivity, each with the type and the first selected path; any other type
     * does nothing. The EventBus post comes after finish and only when the screen was opened with
     * isCameraToGallery set.
     */
    fun goNext(){
        if (selectedPaths.size > 0) {
            when (imageType) {
                1 -> {
                    val intent = Intent(this, ImageProcessActivity::class.java)
                    intent.putExtra("type", imageType)
                    intent.putExtra("imageUri", selectedPaths[0])
                    startActivity(intent)
                    finish()
                    if (cameraToGallery) EventBus.getDefault().post("111")
                }
                2,3, 23, 20,6 -> {
                    val intent = Intent(this, ImageProcessActivity::class.java)
                    intent.putExtra("type", imageType)
                    intent.putExtra("imageUri", selectedPaths[0])
                    startActivity(intent)
                    finish()
                    if (cameraToGallery) EventBus.getDefault().post("111")
                }
                22 -> {
                    val intent = Intent(this, ImageProcessActivity::class.java)
                    intent.putExtra("type", imageType)
                    intent.putExtra("imageUri", selectedPaths[0])
                    startActivity(intent)
                    finish()
                    if (cameraToGallery) EventBus.getDefault().post("111")
                }
                10 -> {
                    val intent = Intent(this, PictureComposeActivity::class.java)
                    intent.putExtra("type", imageType)
                    intent.putExtra("imageUri", selectedPaths[0])
                    startActivity(intent)
                    finish()
                    if (cameraToGallery) EventBus.getDefault().post("111")
                }
            }
        } else showMessage("未选择照片")
    }

    /**
     * The result comes back to onActivityResult under request code 1, with the photo path in the
     * "imageUri" extra.
     */
    private fun openCamera() {
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("isTake", true)
        startActivityForResult(intent, requestCode)
    }

    /**
     * imageAdapter is assigned only here, so every imageAdapter!! call elsewhere depends on this
     * having run first.
     */
    override fun initData(savedInstanceState: Bundle?) {
        AppPrefs.put("isFirst", true)
        AppPrefs.put("isDisplayNative", true)
        // The native ad view is set up on R.id.rl and then hidden straight away.
        NativeAdHelper.setup(this, findViewById<LinearLayout>(R.id.rl))
        NativeAdHelper.setNativeVisible(this, false)
        // A missing "type" extra falls back to 1, which opens ImageProcessActivity in goNext.
        imageType = intent.getIntExtra("type", 1)
        intent.getStringExtra("again")
        // When true, goNext and a camera tap post a string event on EventBus.
        cameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)
        // Four columns per row; the span lookup below decides how many of them each item takes.
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL

        imageAdapter = ImageAdapter(this, imageItems, imageType)
        findViewById<RecyclerView>(R.id.rv).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        findViewById<RecyclerView>(R.id.rv).adapter = imageAdapter
        loadImages()
        //控制每个条目占的列数
        imageAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
                // View type 2 takes 3 of the 4 columns, so it shares its row with one
                // single-column item; type 1 and any other type take one column.
                return when (viewType) {
                    1 -> {
                        1
                    }
                    2 -> {
                        3
                    }
                    else -> {
                        1
                    }
                }
            }
        })
        //点击事件
        imageAdapter!!.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    /**
     * Single selection: tapping the selected photo clears everything, while tapping another clears
     * the old choice and records the new position and path.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast requires every adapter row to be an ImageItem, which holds for all rows
        // queryImages adds.
        val imageItem = adapter.data[position] as ImageItem
        when (view.id) {
            R.id.iv_camera -> {
                if (cameraToGallery) EventBus.getDefault().post("111")
                // openCamera runs from the callback passed to ViewHelper.requestPermission with
                // the storage permissions and request code 1.
                ViewHelper.requestPermission(this, ViewHelper.storagePermissions(), 1) {
                    openCamera()
                }
            }
            R.id.iv_pic -> {
                if (selectedMap.containsKey(position)) {
                    selectedMap.clear()
                    imageAdapter!!.clearSelection()
                    selectedPaths.clear()
                    // Only this row needs redrawing, since it was the only one selected.
                    adapter.notifyItemChanged(position)
                } else {
                    selectedMap.clear()
                    imageAdapter!!.clearSelection()
                    selectedPaths.clear()
                    selectedMap.put(position, true)
                    selectedPaths.add(imageItem.url)
                    imageAdapter!!.setItemSelected(position, true)
                    // A full refresh is used because the previously selected row, at a position
                    // not tracked here, also has to redraw.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignored unless it is the camera request, it succeeded, and the data carries an imageUri
        // path.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            val path = data.getStringExtra("imageUri")
            if (path != null) {
                // On OPPO or XIAOMI devices at API level 29 and up no MediaStore row is inserted;
                // on others the path is inserted directly, and any exception from the insert is
                // swallowed.
                if (Build.MANUFACTURER.toUpperCase().equals("OPPO") && Build.VERSION.SDK_INT >= 29) {

                } else if (Build.MANUFACTURER.toUpperCase().equals("XIAOMI") && Build.VERSION.SDK_INT >= 29) {

                } else {
                    try{
                        val contentValues = ContentValues()
                        contentValues.put(MediaStore.MediaColumns.DATA, path)
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/commic")
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    }catch (e:Exception){
                    }

                }
                sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://${path}"))
                )
                // The reload waits 1000 ms, so the selection below is applied to the current rows
                // first and the rebuilt grid comes afterwards.
                Handler().postDelayed({
                    loadImages()
                }, 1000L)
                imageAdapter!!.clearSelection()
                selectedMap.clear()
                extraPaths.clear()
                selectedPaths.clear()
                // Position 1 is the first row after the leading ImageItem(4) entry that
                // queryImages puts at position 0.
                selectedMap.put(1, true)
                // For type 7 the path goes to extraPaths and the row is checked; otherwise it
                // becomes the single selected path that goNext will read.
                if (imageType == 7){
                    extraPaths.add(path)
                    imageAdapter!!.setItemChecked(1, true)
                    findViewById<TextView>(R.id.tv_sure).setText("下一步1/2")
                }else{
                    selectedPaths.add(path)
                    imageAdapter!!.setItemSelected(1, true)
                    findViewById<TextView>(R.id.tv_sure).setText("下一步")
                }
                imageAdapter?.notifyItemChanged(1)
            }
        }
    }

    /**
     * Runs the MediaStore query synchronously on the calling thread.
     */
    @SuppressLint("CheckResult")
    fun loadImages(){
        queryImages(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_image_pick
    }

    /**
     * Rebuilds imageItems as a leading ImageItem(4) followed by one ImageItem per matching photo
     * in reverse cursor order, and returns the kept paths in cursor order. With no cursor or no
     * rows it returns null after the clear, which leaves only the leading entry, and the adapter
     * is not notified.
     */
    fun queryImages(context: Context): List<String>? {
        imageItems.clear()
        imageItems.add(ImageItem(4))
        val imagePaths: MutableList<String> = ArrayList()
        val externalContentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver: ContentResolver = context.getContentResolver()
        // All columns of all external images are requested with no filter or sort order, so row
        // order is whatever the provider returns.
        val cursor = contentResolver.query(externalContentUri, null, null, null, null)

        // The cursor is closed when the block ends, on every path.
        cursor?.use {
            if (it.getCount() > 0) {
                while (it.moveToNext()) {
                    // Throws IllegalArgumentException if the provider has no DATA column.
                    val columnIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    val imagePath = it.getString(columnIndex)
                    // The extension is everything after the last dot, lower-cased, so
                    // "/sdcard/DCIM/x.JPG" gives "jpg". Only jpg, png, jpeg and bmp files that
                    // still exist on disk are kept.
                    val index = imagePath.lastIndexOf(".")
                    // A path with no dot gives index -1, so the whole path, for example
                    // "/sdcard/x", is compared as the extension and dropped.
                    var substring = imagePath.substring(index + 1, imagePath.length)
                    substring = substring.toLowerCase()
                    if ((substring == "jpg" || substring == "png" || substring == "jpeg" || substring == "bmp") && File(
                            imagePath
                        ).exists()
                    ) {
                        imagePaths.add(imagePath)
                    }
                }
                // Reversed only for display; the returned list keeps cursor order.
                val paths = imagePaths.reversed()
                paths.forEach {
                    val imageItem = ImageItem(it,1)
                    imageItems.add(imageItem)
                }
                imageAdapter?.notifyDataSetChanged()
                return imagePaths
            }
        }
        return null
    }
}
