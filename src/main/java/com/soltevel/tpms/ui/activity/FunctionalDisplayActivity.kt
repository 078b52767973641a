/*
 * Shows an introduction page for one photo feature chosen by the integer "type" extra, filling a
 * title, a subtitle and a Lottie animation from assets. It then hands that same type to
 * ImagePickActivity once storage permission is granted. initView reads the type into displayType
 * and wires the back and "立即使用" buttons. The second button's path runs requestPermissionThenLoad →
 * showType → openEditorChecked → openEditor, and onActivityResult re-enters the same chain at
 * showType after another screen returns. The animation view is played, paused and cancelled in
 * step with onResume, onPause and onDestroy.
 */
package com.soltevel.tpms.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.soltevel.tpms.feature.gallery.ImagePickActivity
import com.soltevel.tpms.base.BaseActivity2
import com.yn.weather.huixing.R
import app.location.city.ViewClickHelper
import app.location.city.StatusBarHelper as ScreenUtil
import app.common.util.SpHelper
import app.location.city.showMessage
import app.util.ext.ViewHelper

/**
 * 功能展示页
 * */
class FunctionalDisplayActivity : BaseActivity2() {
    override fun getLayoutId(): Int {
        return R.layout.activity_functional_display
    }

    override fun onPostLoad() {
    }

    /**
     * Holds the feature type read from the launch intent in initView. It stays 1 when the extra is
     * missing, and it is the value later passed to the picker.
     */
    private var displayType = 1 //默认1，漫画脸

    override fun initView(savedInstanceState: Bundle?) {
        ScreenUtil.applyTopPadding(this, findViewById<LinearLayout>(R.id.ll_functional_display_all))
        ScreenUtil.setStatusBar(this, false)
        // Both flags are written as true every time this page initializes, whatever the type.
        SpHelper.put("isDisplayNative", true)
        SpHelper.put("isFirst", true)
        // The texts, the animation and both button handlers are set up only when an intent is
        // present, so with a null intent neither button gets a click handler.
        val intent: Intent? = getIntent()
        if (intent != null) {
            // Example: a launch with type 6 shows "智能抠图", loads display_rxkt/data.json and takes
            // its images from display_rxkt/images.
            displayType = intent.getIntExtra("type", 1)
            // Types 1–10 are matched here and 20–23 in the nested when under else. Any other
            // value, such as 0 or 11, matches no branch, so the title, message and animation view
            // keep whatever the layout defines.
            when (displayType) {
                1 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("漫画脸")
                    findViewById<TextView>(R.id.functional_display_message).setText("一键生成专属你的漫画神颜")
                    // The images folder is set before setAnimation so that the image assets
                    // referenced by the JSON resolve from that subfolder of assets. Every animated
                    // branch below repeats this folder, JSON and play sequence with its own asset
                    // prefix.
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_mhl/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_mhl/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                2 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("老照片修复")
                    findViewById<TextView>(R.id.functional_display_message).setText("无损修复高清画质，还原你记忆中的色彩")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_lzp/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_lzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                3 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("智能变美")
                    findViewById<TextView>(R.id.functional_display_message).setText("智能匹配美颜数值，质感人像一键get")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_znbm/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_znbm/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                4 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("人像年龄变换")
                    findViewById<TextView>(R.id.functional_display_message).setText("时光穿梭机，搭乘AI算法遇见不同时期的你")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_nlbh/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_nlbh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                5 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("活照片")
                    findViewById<TextView>(R.id.functional_display_message).setText("智能图片插帧功能，让你的图片“动”起来")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_hzp/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_hzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                6 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("智能抠图")
                    findViewById<TextView>(R.id.functional_display_message).setText("智能抠图，发丝级细节处理")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_rxkt/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxkt/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                7 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("人像融合")
                    findViewById<TextView>(R.id.functional_display_message).setText("趣味玩法 秒变人脸")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_rxrh/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxrh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                8 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("百变发型")
                    findViewById<TextView>(R.id.functional_display_message).setText("百变造型，超多发型随心换！")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_bbfx/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_bbfx/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                9 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("希区柯克")
                    findViewById<TextView>(R.id.functional_display_message).setText("电影级希区柯克变焦镜头 一键演绎科幻大片")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_xqkk/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_xqkk/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                10 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("图片流动")
                    findViewById<TextView>(R.id.functional_display_message).setText("秒变动态大片")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_tpld/images")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_tpld/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                else -> {
                    // Only 20, 21, 22 and 23 are handled in this nested when. Any other value
                    // falling into else changes nothing.
                    when (displayType) {
                        20 -> {
                            findViewById<TextView>(R.id.functional_display_title).setText("风格转换")
                            findViewById<TextView>(R.id.functional_display_message).setText("转换图片风格，打造艺术效果")
                            findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_fgzh/images")
                            findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_fgzh/data.json")
                            findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                        }
                        21 -> {
                            findViewById<TextView>(R.id.functional_display_title).setText("图片增强")
                            findViewById<TextView>(R.id.functional_display_message).setText("提升图片质量，打造大片质感")
                            findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_txzq/images")
                            findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_txzq/data.json")
                            findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                        }
                        22 -> {
                            findViewById<TextView>(R.id.functional_display_title).setText("人像特效")
                            findViewById<TextView>(R.id.functional_display_message).setText("多种风格特效，自拍更吸睛")
                            findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageAssetsFolder("display_rxtx/images")
                            findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxtx/data.json")
                            findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                        }
                        23 -> {
                            findViewById<TextView>(R.id.functional_display_title).setText("图片评分")
                            findViewById<TextView>(R.id.functional_display_message).setText("AI智能打分，精确解析图片质量")
                            // Unlike the other branches, no asset folder or JSON is set here and
                            // playAnimation is not called; the Lottie view just shows a static
                            // mipmap image.
                            findViewById<LottieAnimationView>(R.id.lottie_functional_display).setImageResource(R.mipmap.home_tpps_icona)
                        }
                    }
                }
            }
            val functionalDisplayBack = findViewById<ImageView>(R.id.functional_display_back)
            // Tapping the back arrow finishes this activity and returns to the previous screen.
            ViewClickHelper.clickWithInterval(functionalDisplayBack, object : ViewClickHelper.ClickAction {
                override fun perform() {
                    finish()
                }
            })
            //立即使用
            val tvFunctionalDisplayImmediateUse =
                findViewById<TextView>(R.id.tv_functional_display_immediate_use)
            // The tap only asks for storage permissions. The picker opens from the permission
            // callback, not from here.
            ViewClickHelper.clickWithInterval(tvFunctionalDisplayImmediateUse, object : ViewClickHelper.ClickAction {
                override fun perform() {
                    requestPermissionThenLoad()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the animation each time the page comes back to the foreground. The safe call
        // skips this if the view lookup returns null.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.playAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the animation while the page is not in the foreground, so it is not driven while
        // hidden.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.pauseAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the animation when the activity is torn down, after the base class has handled
        // onDestroy.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.cancelAnimation()
    }

    /**
     * Set to displayType just before each showType call, and not read anywhere else in this class.
     */
    private var pendingType = 0

    /**
     * Runs for any returning result, without checking requestCode or resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On Android 11 (API level R) and later, the editor opens only if
        // Environment.isExternalStorageManager reports all-files access. Otherwise the user sees
        // "无法使用文件权限" and stays on this page. Below API level R, it continues straight to showType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val isExternalStorageManager = Environment.isExternalStorageManager()
            if (isExternalStorageManager) {
                pendingType = displayType
                showType(pendingType)
            } else {
                showMessage("无法使用文件权限")
            }
        } else {
            pendingType = displayType
            showType(pendingType)
        }
    }

    /**
     * Wraps openEditor in ViewHelper.withStoragePermission, passing the type along. openEditor
     * runs inside the lambda given to that helper.
     */
    fun openEditorChecked(type: Int, isCameraToGallery: Boolean, adIndex: Int = 0) {
        ViewHelper.withStoragePermission(this) { openEditor(type) }
    }

    /**
     * Starts ImagePickActivity with the feature type under "type" and "isCameraToGallery" fixed to
     * false. This way the picker receives the same number this page was opened with.
     */
    private fun openEditor(type: Int) {
        val intent = Intent(this, ImagePickActivity::class.java).apply {
            putExtra("type", type)
            putExtra("isCameraToGallery", false)
        }
        startActivity(intent)
    }

    @SuppressLint("CheckResult")
    private fun requestPermissionThenLoad() {
        // Requests the list from ViewHelper.storagePermissions() with the argument 2. The lambda
        // copies displayType into pendingType and continues to showType.
        ViewHelper.requestPermission(this, ViewHelper.storagePermissions(), 2) {
            pendingType = displayType
            showType(pendingType)
        }
    }

    /**
     * Public entry point that calls openEditorChecked with isCameraToGallery set to false and the
     * default adIndex.
     */
    fun showType(type: Int) {
        openEditorChecked(type, false)
    }
}
