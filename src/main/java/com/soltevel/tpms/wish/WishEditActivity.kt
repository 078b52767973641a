/*
 * Screen that creates a new wish or edits an existing one, chosen by whether the WishBean handed
 * over through start() has id 0. bindWishData fills the fields and the widgets from that shared
 * object. The tag list always keeps a placeholder entry "add" at its end, which opens the tag
 * dialog when tapped. Saving checks that the content is not empty, writes the fields back into the
 * same object, passes it to WishRepository add or update, and closes the screen. New ids come from
 * a counter kept in WishPrefs.
 */
package com.soltevel.tpms.wish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.soltevel.tpms.base.BaseActivity2
import com.yn.weather.huixing.R

import java.text.SimpleDateFormat

import app.location.city.StatusBarHelper
import app.util.core.TimeUtils
import app.location.city.ViewClickHelper
import app.common.util.SpHelper as WishPrefs
import app.location.city.showMessage as showToast

import app.wish.core.data.WishBean
import app.wish.core.data.TagInputDialog
import app.wish.core.data.DateDialog
import common.dialog.view.ConfirmDialog
import app.common.util.DateUtils
import app.wish.core.data.WishRepository

/*
 * 心愿编辑页
 */
class WishEditActivity : BaseActivity2() {
    /**
     * Follows the yes/no radio group; when false, saveWish stores the completion date as zeros.
     */
    private var completed: Boolean = false
    private var editMode: Boolean = false

    /**
     * Shows the tags list passed to setNewData.
     */
    private var tagAdapter: TagAdapter? = null

    /**
     * For a new wish this is the stored counter plus one; when editing it is the wish's own id.
     */
    private var wishId: Int = 0
    /**
     * Time the wish was written, formatted as "yyyy-MM-dd HH:mm". Editing keeps the stored value,
     * so the time of writing does not change.
     */
    private var date: String? = ""
    private var content: String? = ""
    private var tags = mutableListOf<String>()
    /**
     * Completion date shown in tv_complete_time. A value of 0 in the stored wish means no date was
     * set.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    companion object {
        /**
         * Shared with start() so this screen edits the caller's object in place. A screen opened
         * while it is null, such as one restored after the process was killed, starts a new wish.
         */
        private var currentWish: WishBean? = null

        /**
         * The bean goes through the companion field, not through the intent, so the intent carries
         * no extras.
         */
        fun start(activity: Activity, wishBean: WishBean) {
            this.currentWish = wishBean
            val intent = Intent(activity, WishEditActivity::class.java)
            activity.startActivity(intent)
        }
    }

    fun putWishId(id: Int) {
        WishPrefs.put("wish_id", id)
    }

    /**
     * Read by index as year [0], month [1] and day [2]. It is the fallback when an edited wish has
     * no completion date stored.
     */
    private val defaultDate = DateUtils.today()

    override fun getLayoutId(): Int = R.layout.activity_wish_edit

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_write_top))
        findViewById<RecyclerView>(R.id.rv_tag).layoutManager = FlexboxLayoutManager(this)
        tagAdapter = TagAdapter(this, 1)
        findViewById<RecyclerView>(R.id.rv_tag).adapter = tagAdapter
        // Placeholder item for the add button. onItemChildClick checks for it, and saveWish
        // removes it before the list is stored.
        tags.add("add")
        tagAdapter?.setNewData(tags)
        tagAdapter?.setOnItemChildClickListener { adapter, view, position-> onItemChildClick(adapter, view, position) }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener{ view->onBackClick(view)}
        findViewById<RadioGroup>(R.id.rg_complete)
                .setOnCheckedChangeListener { group, checkedId-> onCompleteChanged(group, checkedId) }
        val completeTimeTv = findViewById<TextView>(R.id.tv_complete_time)
        // Opens the date dialog at the current year, month and day. The chosen values are shown
        // without zero padding, so month 3, day 5 ends in "-3-5".
        ViewClickHelper.clickWithInterval(completeTimeTv, object : ViewClickHelper.ClickAction { override fun perform() {
            val dateDialog = DateDialog(this@WishEditActivity, year, month, day)
            dateDialog.setOnDateSetListener(object : DateDialog.OnDateSetListener {
                override fun onDateSet(year: Int, month: Int, day: Int) {
                    this@WishEditActivity.year = year
                    this@WishEditActivity.month = month
                    this@WishEditActivity.day = day
                    findViewById<TextView>(R.id.tv_complete_time).setText(year.toString() + "-" + month + "-" + day)
                }
            })
                dateDialog.show()
            }
        })


        val deleteTv = findViewById<TextView>(R.id.tv_delete)
        // After confirming, the wish is deleted only if currentWish is set, but the toast and
        // finish() happen either way.
        ViewClickHelper.clickWithInterval(deleteTv, object : ViewClickHelper.ClickAction { override fun perform() {
            val deleteDialog = ConfirmDialog(this@WishEditActivity)
            deleteDialog.setListener(object : ConfirmDialog.OnConfirmListener {
                override fun onConfirm() {
                    currentWish?.let { WishRepository.delete(it)}
                    showToast("删除成功" )
                    finish()
                }
            })
            deleteDialog.show()
        }
        })

        val saveTv = findViewById<TextView>(R.id.tv_save)

        ViewClickHelper.clickWithInterval(saveTv, object : ViewClickHelper.ClickAction { override fun perform() {
            validateAndSave()
        }
        })

    }
    override fun bindWishData() {
        // Without a bean, a blank one with id 0 is made, so the screen opens in new-wish mode and
        // saveWish has an object to fill.
        if (currentWish == null) currentWish = WishBean(id = 0)
        if (currentWish?.id == 0) {
            editMode = false
            findViewById<TextView>(R.id.tv_title).text = "记录心愿"
            // An empty repository restarts ids at 1 whatever the stored counter holds. Otherwise,
            // for example, a counter of 4 gives id 5.
            wishId = if (WishRepository.getAll().size == 0) 1 else readWishId() + 1
            val currentTime = TimeUtils.currentTime()
            val f = SimpleDateFormat("yyyy-MM-dd HH:mm")
            date = f.format(currentTime)
            findViewById<TextView>(R.id.tv_date).text= "写于$date"
        } else {
            editMode = true
            findViewById<TextView>(R.id.tv_title).text = "编辑心愿"
            wishId = currentWish?.id ?: 0
            date = currentWish?.date.toString()
            findViewById<TextView>(R.id.tv_date).text = date
            content = currentWish?.content
            findViewById<EditText>(R.id.et_content).setText(content)
            // Stored tags are inserted at index 0, so the "add" placeholder stays after them.
            if (currentWish?.tags?.isNotEmpty() == true) {
                currentWish?.tags?.let { tags.addAll(0, it) }
            }
            completed = currentWish?.completed!!
            // A stored year of 0 means no completion date, so today's date from defaultDate is
            // used instead.
            year = if (currentWish?.year!! != 0) currentWish?.year!! else defaultDate[0]
            month = if (currentWish?.month!! != 0) currentWish?.month!! else defaultDate[1]
            // The stored day is used only when a month is stored
            day = if (currentWish?.month!! != 0) currentWish?.day!! else defaultDate[2]
            findViewById<TextView>(R.id.tv_complete_time).text= "$year-$month-$day"
            // The completion controls and the delete button are made visible only in edit mode.
            findViewById<LinearLayout>(R.id.ll_wish_complete).visibility = View.VISIBLE
            // Only the yes branch shows the completion-time row. The no branch leaves that row's
            // visibility as it was.
            if (completed) {
                findViewById<RadioButton>(R.id.tv_yes).isChecked = true
                findViewById<RadioButton>(R.id.tv_no).isChecked = false
                findViewById<LinearLayout>(R.id.ll_complete_time).visibility = View.VISIBLE
            } else {
                findViewById<RadioButton>(R.id.tv_yes).isChecked = false
                findViewById<RadioButton>(R.id.tv_no).isChecked = true
            }
            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        }
    }

    fun readWishId(): Int {
        return WishPrefs.getInt("wish_id")
    }

    fun onCompleteChanged(group: RadioGroup?, checkedId: Int) {
        // Any other checkedId changes neither the flag nor the row.
        when (checkedId) {
            R.id.tv_yes -> {
                findViewById<LinearLayout>(R.id.ll_complete_time).visibility = View.VISIBLE
                this.completed = true
            }
            R.id.tv_no -> {
                findViewById<LinearLayout>(R.id.ll_complete_time).visibility = View.GONE
                this.completed = false
            }
        }
    }

    private fun validateAndSave() {
        // Only a zero-length text is rejected. Content made only of spaces passes.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())) {
            Toast.makeText(this, "愿望内容不能为空~", Toast.LENGTH_SHORT).show()
            return
        }
        saveWish()
    }

    fun saveWish() {
        // Stores the id of a new wish, so readWishId returns it next time; an edit keeps the counter,
        // or the next new wish would repeat an existing id.
        if (!editMode) putWishId(wishId)
        // Removes the placeholder so it is not stored with the wish's tags.
        tags.remove("add")
        currentWish?.let {
            currentWish?.id = wishId
            currentWish?.date = date
            currentWish?.content = findViewById<EditText>(R.id.et_content).text.toString()
            // The wish receives this list object itself.
            currentWish?.tags = tags
            currentWish?.completed = completed
            // An incomplete wish stores 0/0/0, which bindWishData later reads as "no completion
            // date" and replaces with today.
            if (completed) {
                currentWish?.year = year
                currentWish?.month = month
                currentWish?.day = day
            } else {
                currentWish?.year = 0
                currentWish?.month = 0
                currentWish?.day = 0
            }
        }
        currentWish?.let {
            // An existing wish is updated in place; a new one is added under the wishId chosen in
            // bindWishData.
            if (editMode) {
                WishRepository.update(it)
            } else {
                WishRepository.add(it)
            }
        }
        finish()
    }

    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.iv_cancel -> {
                // Removes the tag at the tapped position through the adapter.
                tagAdapter?.remove(position)
            }
            // Only the placeholder opens the input dialog; iv_add on any other item is ignored.
            R.id.iv_add -> if (tags[position] == "add") {
                val tagInputDialog = TagInputDialog( this@WishEditActivity)
                tagInputDialog.setOnConfirmListener(object : TagInputDialog.OnConfirmListener {
                    override fun onConfirm(content: String) {
                        // New tags go to the front, which keeps the placeholder last.
                        tags.add(0, content)
                        tagAdapter?.notifyDataSetChanged()
                    }
                })
                tagInputDialog.show()
            }
        }
    }

    /**
     * Leaves without saving, so unsaved edits are dropped.
     */
    fun onBackClick(view: View){
        finish()
    }
}
