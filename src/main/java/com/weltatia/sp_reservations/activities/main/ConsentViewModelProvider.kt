package com.weltatia.sp_reservations.activities.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.weltatia.sp_reservations.activities.consent.ConsentViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * ConsentViewModel is kept in the main activity's store and Koin scope, so its lifetime follows
 * this activity.
 */
class ConsentViewModelProvider(
    private val thisViewModel: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<ConsentViewModel> {
    override fun invoke(): ConsentViewModel {
        // When extrasProducer is null, the activity's default extras supply the SavedStateHandle
        // and application.
        return resolveViewModel(
            vmClass = ConsentViewModel::class,
            viewModelStore = thisViewModel.viewModelStore,
            key = null,
            extras = extrasProducer?.invoke() ?: thisViewModel.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = thisViewModel.getKoinScope(),
            parameters = parameters
        )
    }
}
