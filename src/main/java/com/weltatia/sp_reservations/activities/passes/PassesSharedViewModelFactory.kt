/*
 * Creates PassesSharedViewModel for ViewModelProvider, with InternetHandler injected lazily from
 * Koin; cast throws if the requested class cannot hold that type.
 */
package com.weltatia.sp_reservations.activities.passes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.weltatia.sp_reservations.utils.InternetHandler

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PassesSharedViewModelFactory : ViewModelProvider.NewInstanceFactory(),
    KoinComponent {

    private val internetHandler: InternetHandler by inject()

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.cast(PassesSharedViewModel(internetHandler))!!
    }
}
