package com.weltatia.sp_reservations.activities.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainViewModelProvider(
    private val thisViewModel: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<MainViewModel> {
    override fun invoke(): MainViewModel {
        // Backed by the activity's ViewModelStore, so the same MainViewModel survives
        // configuration changes. Without an extrasProducer, the activity's default creation extras
        // are used.
        return resolveViewModel(
            vmClass = MainViewModel::class,
            viewModelStore = thisViewModel.viewModelStore,
            key = null,
            extras = extrasProducer?.invoke() ?: thisViewModel.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = thisViewModel.getKoinScope(),
            parameters = parameters
        )
    }
}
