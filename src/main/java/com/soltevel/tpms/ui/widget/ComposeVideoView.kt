package com.soltevel.tpms.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** The composed video's player. */
class ComposeVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    VideoView(context, attrs, defStyle)
