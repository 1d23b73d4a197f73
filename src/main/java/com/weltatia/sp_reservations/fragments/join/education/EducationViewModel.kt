/*
 * Adds no state or behaviour of its own; it only forwards the injected InternetHandler to
 * BaseViewModel.
 */
package com.weltatia.sp_reservations.fragments.join.education

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler

class EducationViewModel(
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler)
