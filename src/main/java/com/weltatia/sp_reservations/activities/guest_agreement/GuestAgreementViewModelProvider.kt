package com.weltatia.sp_reservations.activities.guest_agreement

import org.koin.android.ext.android.getKoinScope

class GuestAgreementViewModelProvider(
    private val activity: androidx.activity.ComponentActivity,
    private val qualifier: org.koin.core.qualifier.Qualifier?,
    private val extrasProducer: (() -> androidx.lifecycle.viewmodel.CreationExtras)?,
    private val parameters: (() -> org.koin.core.parameter.ParametersHolder)?
) : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModel> {
    override fun invoke(): GuestAgreementViewModel {
        // Resolved in the activity's ViewModelStore, so the same instance comes back while that
        // store lives. Without an extras producer, the activity's default creation extras are
        // used.
        return org.koin.androidx.viewmodel.resolveViewModel(
            GuestAgreementViewModel::class,
            activity.viewModelStore,
            extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = activity.getKoinScope(),
            parameters = parameters
        )
    }
}
