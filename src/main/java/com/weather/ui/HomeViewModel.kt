/*
 * View model that only exposes its HomeRepository to callers.
 */
package com.weather.ui

import app.data.weather.HomeRepository
import com.common.mvvm.base.BaseViewModel

class HomeViewModel(val repository: HomeRepository) : BaseViewModel()
