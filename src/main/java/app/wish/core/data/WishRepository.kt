package app.wish.core.data

import app.common.util.SpHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object WishRepository {
    private const val KEY = "wish_list"

    fun getAll(): MutableList<WishBean> {
        val json = SpHelper.getString(KEY) ?: return mutableListOf()
        return Gson().fromJson(json, object : TypeToken<MutableList<WishBean>>() {}.type) ?: mutableListOf()
    }

    private fun save(list: List<WishBean>) = SpHelper.put(KEY, Gson().toJson(list))

    fun add(wish: WishBean) = save(getAll().apply { add(wish) })

    fun update(wish: WishBean) = save(getAll().map { if (it.id == wish.id) wish else it })

    fun delete(wish: WishBean) = save(getAll().filter { it.id != wish.id })
}
