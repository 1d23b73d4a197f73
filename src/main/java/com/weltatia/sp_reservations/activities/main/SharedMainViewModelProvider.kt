package com.weltatia.sp_reservations.activities.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SharedMainViewModelProvider(
    private val thisViewModel: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<SharedMainViewModel> {
    override fun invoke(): SharedMainViewModel {
        // Any caller resolving SharedMainViewModel from this activity's store gets the same
        // instance until the activity finishes. extrasProducer runs on every invoke.
        return resolveViewModel(
            vmClass = SharedMainViewModel::class,
            viewModelStore = thisViewModel.viewModelStore,
            key = null,
            extras = extrasProducer?.invoke() ?: thisViewModel.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = thisViewModel.getKoinScope(),
            parameters = parameters
        )
    }
}
