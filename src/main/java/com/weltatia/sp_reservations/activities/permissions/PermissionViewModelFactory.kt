/*
 * Builds PermissionViewModel through the plain ViewModelProvider API, pulling InternetHandler
 * lazily from Koin on first use. It constructs PermissionViewModel whatever modelClass is asked
 * for, so Class.cast throws ClassCastException for an unrelated class.
 */
package com.weltatia.sp_reservations.activities.permissions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.weltatia.sp_reservations.utils.InternetHandler
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PermissionViewModelFactory() : ViewModelProvider.NewInstanceFactory(), KoinComponent {
    private val internetHandler: InternetHandler by inject()

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.cast(PermissionViewModel(internetHandler = internetHandler))!!
}
