/*
 * ViewModel for the settings activity that only passes InternetHandler on to BaseViewModel.
 */
package com.weltatia.sp_reservations.activities.settings

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler

class SettingsViewModel(internetHandler: InternetHandler) : BaseViewModel(
    internetHandler
)
