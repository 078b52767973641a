/*
 * City picker: a province list loaded from CityDataLoader and a city list for the chosen province,
 * both shown by NameAdapter. Tapping a province swaps the city list. Tapping a city adds it to
 * CityManager with its province name and closes the screen, or shows a message when addCity
 * returns false. The first province is shown on open.
 */
package com.soltevel.tpms.weather.city

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.location.city.CityDataLoader
import app.location.city.showMessage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.model.CityInfo
import com.faty.bean.ProvinceBean
import com.soltevel.tpms.base.BaseActivity2
import com.yn.weather.huixing.R
import common.util.core.CityManager

/** Provinces on the left, the chosen province's cities on the right; a tapped city is added. */
class AddCityActivity : BaseActivity2() {
    /**
     * Loaded once on first use; a null result becomes an empty list, which leaves both columns
     * empty.
     */
    private val provinces: List<ProvinceBean> by lazy { CityDataLoader.loadProvinces().orEmpty() }
    /**
     * The province whose cities the right list currently shows; addCity indexes into its cityList.
     */
    private var province: ProvinceBean? = null
    private val cityAdapter = NameAdapter()

    override fun getLayoutResId(): Int = R.layout.activity_add_city

    override fun initView() {
        findViewById<android.view.View>(R.id.ibn_back).setOnClickListener { finish() }
        val provinceAdapter = NameAdapter()
        setup(R.id.rv_province, provinceAdapter)
        setup(R.id.rv_city, cityAdapter)
        provinceAdapter.setNewData(provinces.map { it.name.orEmpty() }.toMutableList())
        // List positions match provinces indexes because the names are mapped in the same order.
        provinceAdapter.setOnItemClickListener { _, _, position -> showProvince(provinces[position]) }
        cityAdapter.setOnItemClickListener { _, _, position -> addCity(position) }
        provinces.firstOrNull()?.let { showProvince(it) }
    }

    private fun setup(id: Int, adapter: NameAdapter) = findViewById<RecyclerView>(id).let {
        it.layoutManager = LinearLayoutManager(this)
        it.adapter = adapter
    }

    private fun showProvince(p: ProvinceBean) {
        province = p
        cityAdapter.setNewData(p.cityList.orEmpty().map { it.name.orEmpty() }.toMutableList())
    }

    private fun addCity(position: Int) {
        val p = province ?: return
        // Positions follow cityList order; a null cityList adds nothing.
        val city = p.cityList?.get(position) ?: return
        // cityId stays 0 and district stays null.
        if (CityManager.addCity(CityInfo(province = p.name, city = city.name))) {
            showMessage("已添加${city.name}")
            finish()
        } else {
            showMessage("城市已存在")
        }
    }

    private class NameAdapter : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(android.R.id.text1, item)
        }
    }
}
