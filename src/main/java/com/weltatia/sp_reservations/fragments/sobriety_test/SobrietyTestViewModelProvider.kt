/*
 * Resolves a SobrietyTestViewModel through Koin when invoked, so it can serve as a lazy ViewModel
 * initializer. The store comes from the owner producer, and definitions come from the fragment's
 * Koin scope.
 */
package com.weltatia.sp_reservations.fragments.sobriety_test

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
class SobrietyTestViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> SobrietyTestViewModel {
    override fun invoke(): SobrietyTestViewModel {
        val viewModelStore = ownerProducer().viewModelStore
        // Falls back to the fragment's own extras, not the activity's, even when the owner
        // producer returns the activity.
        val creationExtras = extrasProducer?.invoke()
            ?: fragment.defaultViewModelCreationExtras
        val scope = fragment.getKoinScope()

        // The store holds one instance per key, so repeated calls against the same store return
        // the stored ViewModel instead of building another.
        return resolveViewModel(
            SobrietyTestViewModel::class,
            viewModelStore,
            null,
            creationExtras,
            qualifier,
            scope,
            parameters
        )
    }
}
