package com.adapter.weather

import app.common.util.DateUtils
import app.common.util.WeatherIconHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.model.bean.DailyForecast
import com.yn.weather.huixing.R

class DailyForecastAdapter : BaseQuickAdapter<DailyForecast, BaseViewHolder>(R.layout.item_daily_forecast) {
    override fun convert(holder: BaseViewHolder, item: DailyForecast) {
        holder.setText(R.id.tv_week, DateUtils.weekName(item.predictDate))
            .setText(R.id.tv_date, DateUtils.dateToStr(DateUtils.strToDate(item.predictDate, "yyyy-MM-dd"), "MM/dd"))
            .setImageResource(R.id.iv_icon, WeatherIconHelper.getIcon(item.conditionIdDay?.toIntOrNull() ?: -1))
            .setText(R.id.tv_condition, item.conditionDay)
            .setText(R.id.tv_temp, "${item.tempNight}~${item.tempDay}°")
        holder.itemView.isSelected = item.isSelected
    }
}
