package com.soltevel.tpms.feature.gallery

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A gallery cell: type 4 the camera, type 1 a picture at url. */
class ImageItem(val url: String, override val itemType: Int) : MultiItemEntity {
    constructor(itemType: Int) : this("", itemType)
}
