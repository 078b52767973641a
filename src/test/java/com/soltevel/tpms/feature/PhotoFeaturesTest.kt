/*
 * Exercises the photo features end to end under Robolectric at SDK 35 with native graphics. It
 * covers the home and second-tab cards, the feature page, the image picker, the camera, and the
 * processing and compose screens that upload to a shared StubServer. FakeMediaProvider is
 * installed under the "media" authority so the picker reads rows the test inserted, and gallery()
 * captures saved bytes so they can be counted. click() idles the main looper after each tap, while
 * waitFor polls wall-clock time for network results. server(up) points api.base.url either at the
 * stub or at port 1 on loopback for the failure tests.
 */
package com.soltevel.tpms.feature

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.common.util.SpHelper
import app.ui.dialog.CancelDialog
import app.ui.dialog.SaveSuccessDialog
import app.ui.permission.PermissionDialog
import app.util.ext.ViewHelper
import com.soltevel.tpms.MainActivity
import com.soltevel.tpms.feature.gallery.CameraActivity
import com.soltevel.tpms.feature.gallery.ImageAdapter
import com.soltevel.tpms.feature.gallery.ImageItem
import com.soltevel.tpms.feature.gallery.ImagePickActivity
import com.soltevel.tpms.feedback.FeedbackActivity
import com.soltevel.tpms.ui.activity.FunctionalDisplayActivity
import com.soltevel.tpms.ui.activity.ImageProcessActivity
import com.soltevel.tpms.ui.activity.PictureComposeActivity
import com.soltevel.tpms.ui.widget.ComposeVideoView
import com.yn.weather.huixing.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import stubserver.StubServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** Stands in for the system media store: rows of values. */
class FakeMediaProvider : ContentProvider() {
    /**
     * Every ContentValues inserted so far, in insertion order. query returns all of them.
     */
    val rows = mutableListOf<ContentValues>()
    /**
     * Every cursor handed out, kept so the picker test can assert that each one was closed.
     */
    val cursors = mutableListOf<MatrixCursor>()
    override fun onCreate() = true
    /**
     * Ignores the projection, selection and sort order and returns a single DATA column with every
     * row's path in insertion order. Any filtering or reordering the picker shows is therefore
     * done by the app.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { rows.forEach { addRow(arrayOf(it.getAsString(MediaStore.MediaColumns.DATA))) } }.also { cursors += it }
    /**
     * Returns the URI with the row's 1-based index appended, so the first insert yields ".../1".
     * That matches the URI whose stream gallery() registers. A null values argument throws at
     * values!!.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows += values!!
        return Uri.withAppendedPath(uri, rows.size.toString())
    }
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoFeaturesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Runs all tasks on the paused main looper that are due now. Without this call, UI work posted
     * by a click would not run before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles after the tap, so any intents, dialogs or toasts posted by the listener exist when the
     * test checks them.
     */
    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Polls for up to 5 s of real time, idling the looper and sleeping 20 ms between checks so
     * that results posted from background threads get delivered. The final assertTrue fails the
     * test if the condition never held.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(cond())
    }

    /**
     * Grants exactly the permissions that ViewHelper.storagePermissions() lists.
     */
    private fun grantStorage() = shadowOf(app).grantPermissions(*ViewHelper.storagePermissions())

    /**
     * Writes an 8x8 JPEG into the cache directory under the given name, whatever its extension,
     * and returns the absolute path. Files named "b.PNG" and "c.txt" therefore hold identical JPEG
     * bytes, so any difference the picker makes between them comes from the name.
     */
    private fun picture(name: String): String {
        val file = File(app.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }

    /**
     * The home cards live on the ll_four tab, so it is selected before the activity is returned.
     */
    private fun home(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main, R.id.ll_four)
        return main
    }

    /**
     * Both extras are always put, so imageUri is present even when it is null.
     */
    private fun <T : Activity> start(cls: Class<T>, type: Int, uri: String? = null): T =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("type", type).putExtra("imageUri", uri)).setup().get()

    private fun pick(type: Int) = start(ImagePickActivity::class.java, type)

    /**
     * The RecyclerView is measured and laid out at 1080x1920 first, because view holders exist
     * only for laid-out positions. Without this step, findViewHolderForAdapterPosition would
     * return null and the !! would throw.
     */
    private fun clickItem(a: ImagePickActivity, pos: Int) {
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        idle()
    }

    /**
     * Registers the provider under "media", MediaStore's authority, so resolver calls on the
     * Images and Video URIs reach it.
     */
    private fun media(): FakeMediaProvider = Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")

    /** Where the first gallery insert's bytes go. */
    private fun gallery() = ByteArrayOutputStream().also { out ->
        listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            .forEach { shadowOf(app.contentResolver).registerOutputStream(Uri.withAppendedPath(it, "1"), out) }
    }

    private fun items(a: ImagePickActivity) = a.imageAdapter!!.data

    /**
     * Port 1 is used only by the failure tests. The up case reuses the lazily started companion
     * server.
     */
    private fun server(up: Boolean) {
        System.setProperty("api.base.url", if (up) server.baseUrl else "http://127.0.0.1:1/")
    }

    @Test
    fun homeCardsOpenTheirFeaturesAndReportOpensFeedback() {
        SpHelper.put("permission", 1L)
        grantStorage()
        val main = home()
        // Each pair is a card id and the type extra it must send. Every click consumes exactly one
        // started intent from the shadow.
        for ((id, type) in listOf(R.id.iv_camera_rxmh to 1, R.id.iv_camera_rxkt to 6, R.id.iv_camera_znbm to 3, R.id.iv_camera_tppf to 23)) {
            click(main, id)
            val next = shadowOf(main).nextStartedActivity
            assertEquals(FunctionalDisplayActivity::class.java.name, next.component!!.className)
            assertEquals(type, next.getIntExtra("type", 0))
        }
        click(main, R.id.tv_jb)
        val report = shadowOf(main).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, report.component!!.className)
        assertEquals(11, report.getIntExtra("jubao_type", 0))
    }

    @Test
    fun homeGatesAskForConsentThenStoragePermission() {
        // With no "permission" key, the report tap starts nothing and shows an AlertDialog
        // instead. Only its positive button stores a positive value and lets FeedbackActivity
        // start.
        val main = home()
        click(main, R.id.tv_jb)
        assertNull(shadowOf(main).nextStartedActivity)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(SpHelper.getLong("permission") > 0)
        assertEquals(FeedbackActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The storage gate comes next: the card shows PermissionDialog, and bt_quit issues the
        // request. The test then grants storage and replays the result with an all-zero IntArray,
        // where every 0 is PERMISSION_GRANTED, before the card's type-1 intent goes out.
        click(main, R.id.iv_camera_rxmh)
        val dialog = ShadowDialog.getLatestDialog() as PermissionDialog
        assertNull(shadowOf(main).nextStartedActivity)
        dialog.findViewById<View>(R.id.bt_quit).performClick()
        val request = shadowOf(main).lastRequestedPermission
        grantStorage()
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        idle()
        assertEquals(1, shadowOf(main).nextStartedActivity.getIntExtra("type", 0))
    }

    @Test
    fun featurePageShowsItsTypeAndOpensThePicker() {
        grantStorage()
        val page = start(FunctionalDisplayActivity::class.java, 6)
        assertEquals("智能抠图", page.findViewById<TextView>(R.id.functional_display_title).text.toString())
        assertEquals("智能抠图，发丝级细节处理", page.findViewById<TextView>(R.id.functional_display_message).text.toString())
        click(page, R.id.tv_functional_display_immediate_use)
        val next = shadowOf(page).nextStartedActivity
        assertEquals(ImagePickActivity::class.java.name, next.component!!.className)
        assertEquals(6, next.getIntExtra("type", 0))
        // The back button finishes the page.
        click(page, R.id.functional_display_back)
        assertTrue(page.isFinishing)
        val score = start(FunctionalDisplayActivity::class.java, 23)
        assertEquals("图片评分", score.findViewById<TextView>(R.id.functional_display_title).text.toString())
        // Type 23 must load an animation drawable into the lottie view.
        assertTrue(score.findViewById<ImageView>(R.id.lottie_functional_display).drawable != null)
    }

    @Test
    fun pickerListsPicturesSelectsOneAndGoesOn() {
        SpHelper.put("permission", 1L)
        val store = media()
        val a = picture("a.jpg")
        val b = picture("b.PNG")
        // Four rows are inserted: a .jpg, a .txt, a path that was never written, and a .PNG. The
        // picker keeps only the two existing image files, newest insert first (b, then a), after
        // one item of type 4 at position 0, which is the camera tile.
        val rows = listOf(a, picture("c.txt"), File(app.cacheDir, "gone.jpg").absolutePath, b)
        rows.forEach { app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, it) }) }

        val empty = pick(3)
        assertEquals(listOf(4, 1, 1), items(empty).map { it.itemType })
        assertEquals(listOf(b, a), items(empty).drop(1).map { it.url })
        // Every cursor the picker queried must have been closed.
        assertTrue(store.cursors.all { it.isClosed })
        // Confirming with nothing selected only shows a toast.
        click(empty, R.id.tv_sure)
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())

        val picker = pick(3)
        // Position 1 is b and position 2 is a. Tapping b and then a leaves only a selected, so a
        // new tap replaces the earlier selection.
        clickItem(picker, 1)
        clickItem(picker, 2)
        assertEquals(listOf(a), picker.selectedPaths)
        assertTrue(picker.imageAdapter!!.isMarked(2) && !picker.imageAdapter!!.isMarked(1))
        // For type 3, confirming starts ImageProcessActivity with the chosen path and finishes the
        // picker.
        click(picker, R.id.tv_sure)
        val next = shadowOf(picker).nextStartedActivity
        assertEquals(ImageProcessActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra("type", 0))
        assertEquals(a, next.getStringExtra("imageUri"))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun pickerTapOnTheSelectedPictureClearsIt() {
        media()
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, picture("x.jpeg")) })
        val picker = pick(2)
        // A second tap on the same item clears both its path and its mark.
        clickItem(picker, 1)
        clickItem(picker, 1)
        assertTrue(picker.selectedPaths.isEmpty() && !picker.imageAdapter!!.isMarked(1))
    }

    @Test
    fun pickerCameraPhotoComesBackSelected() {
        grantStorage()
        media()
        val picker = pick(10)
        // Position 0 is the camera tile. It starts CameraActivity for a result with isTake set to
        // true.
        clickItem(picker, 0)
        val camera = shadowOf(picker).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        assertTrue(camera.intent.getBooleanExtra("isTake", false))
        val photo = picture("photo.jpg")
        // The returned path is inserted at index 1, right after the camera tile, and marked. The 2
        // s idle lets any delayed UI work run first.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", photo))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(photo, items(picker)[1].url)
        assertTrue(picker.imageAdapter!!.isMarked(1))
        // The permission key is set only now, just before confirming. For type 10 the next screen
        // is PictureComposeActivity instead of ImageProcessActivity.
        SpHelper.put("permission", 1L)
        click(picker, R.id.tv_sure)
        val next = shadowOf(picker).nextStartedActivity
        assertEquals(PictureComposeActivity::class.java.name, next.component!!.className)
        assertEquals(photo, next.getStringExtra("imageUri"))
    }

    @Test
    fun cameraReturnsThePhotoPath() {
        // With isTake set, the activity fires ACTION_IMAGE_CAPTURE as soon as it is set up.
        val camera = Robolectric.buildActivity(CameraActivity::class.java, Intent(app, CameraActivity::class.java).putExtra("isTake", true)).setup().get()
        val capture = shadowOf(camera).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The target file is the EXTRA_OUTPUT URI's last path segment under the app's external
        // Pictures directory. The test writes a JPEG there, then returns RESULT_OK with no data.
        val out = File(camera.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        picture("shot.jpg").let { File(it).copyTo(out, true) }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        assertEquals(out.absolutePath, shadowOf(camera).resultIntent.getStringExtra("imageUri"))
    }

    @Test
    fun processingUploadsShowsAndSavesTheResult() {
        server(true)
        grantStorage()
        val saved = gallery()
        // The upload is for type 20. The result view gets a drawable once the stub answers, and
        // saving must show SaveSuccessDialog and write bytes into the stream for the first gallery
        // insert.
        val screen = start(ImageProcessActivity::class.java, 20, picture("p.jpg"))
        val result = screen.findViewById<ImageView>(R.id.iv_image_process_result)
        waitFor { result.drawable != null }
        click(screen, R.id.tv_image_process_save)
        assertTrue(ShadowDialog.getLatestDialog() is SaveSuccessDialog)
        assertTrue(saved.size() > 0)
    }

    @Test
    fun processingFailureShowsCancelDialog() {
        server(false)
        // With the API on port 1, the upload fails and a CancelDialog must appear.
        start(ImageProcessActivity::class.java, 2, picture("q.jpg"))
        waitFor { ShadowDialog.getLatestDialog() is CancelDialog }
    }

    @Test
    fun composePlaysTheResultAndSavesIt() {
        server(true)
        grantStorage()
        val saved = gallery()
        val screen = start(PictureComposeActivity::class.java, 10, picture("v.jpg"))
        val video = screen.findViewById<ComposeVideoView>(R.id.sv_picture_hzp_video)
        // The video view becomes visible only after a successful compose, and it must then be
        // started. Saving shows a toast, finishes the screen and writes bytes to the gallery
        // stream.
        waitFor { video.visibility == View.VISIBLE }
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        click(screen, R.id.tv_picture_hzp_save)
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing && saved.size() > 0)
    }

    @Test
    fun composeFailureShowsCancelDialogAndRefusesToSave() {
        server(false)
        grantStorage()
        val screen = start(PictureComposeActivity::class.java, 10, picture("w.jpg"))
        waitFor { ShadowDialog.getLatestDialog() is CancelDialog }
        // After a failed compose, the save button must refuse with the failure toast.
        click(screen, R.id.tv_picture_hzp_save)
        assertEquals("图像合成失败，请重新合成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun secondTabOpensTheOtherFeatures() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main, R.id.ll_two)
        // The second tab's four buttons each send their own type extra: 2, 10, 20 and 22.
        for ((id, type) in listOf(R.id.tv_two_lzp to 2, R.id.tv_two_tpld to 10, R.id.tv_two_fgzh to 20, R.id.tv_two_rxtx to 22)) {
            click(main, id)
            assertEquals(type, shadowOf(main).nextStartedActivity.getIntExtra("type", 0))
        }
    }

    companion object {
        /**
         * Started on first access, so a run that never calls server(true) starts no server.
         */
        val server: StubServer by lazy { StubServer().start() }
    }
}
