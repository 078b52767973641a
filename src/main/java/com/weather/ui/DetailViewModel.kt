/*
 * View model that only exposes its DetailRepository to callers.
 */
package com.weather.ui

import app.data.weather.DetailRepository
import com.common.mvvm.base.BaseViewModel

class DetailViewModel(val repository: DetailRepository) : BaseViewModel()
