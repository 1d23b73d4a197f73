package com.weltatia.sp_reservations.activities.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import com.weltatia.sp_reservations.fragments.negative_balance.NegativeBalanceSharedViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Provider for NegativeBalanceSharedViewModel that resolves it through Koin
 * in the activity's ViewModelStore.
 */
class NegativeBalanceSharedViewModelProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ViewModel {
    
    /**
     * Every caller gets the one instance held in the activity's store, so fragments share it until
     * the activity finishes, across configuration changes. A null key means the default
     * class-based key applies. Parameters only take effect when the instance is first created.
     */
    override fun invoke(): ViewModel {
        // Always use the activity's ViewModelStore
        val viewModelStore: ViewModelStore = activity.viewModelStore
        
        // Use the provided extras, or the activity's default extras
        val extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
        
        // Get the Koin scope from the activity
        val scope = activity.getKoinScope()
        
        // Resolve the ViewModel using Koin with activity's ViewModelStore
        return resolveViewModel(
            NegativeBalanceSharedViewModel::class,
            viewModelStore,
            key = null,
            extras = extras,
            qualifier = qualifier,
            scope = scope,
            parameters = parameters
        )
    }
}
