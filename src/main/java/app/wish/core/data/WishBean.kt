package app.wish.core.data

import java.io.Serializable

data class WishBean(
    var id: Int = 0,
    var date: String? = null,
    var content: String? = null,
    var tags: MutableList<String>? = null,
    var completed: Boolean = false,
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0
) : Serializable
