/*
 * Resolves MapViewModel through Koin in the store of whatever owner the producer returns, so an
 * activity owner shares the instance with that activity. The fragment's own Koin scope supplies
 * its dependencies.
 */
package com.weltatia.sp_reservations.fragments.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
class MapViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> MapViewModel {
    override fun invoke(): MapViewModel {
        val owner = ownerProducer().viewModelStore
        // This fallback uses the fragment's default extras, not the activity's, when no producer
        // is given.
        val extrasVal = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope = fragment.getKoinScope()
        return resolveViewModel(
            MapViewModel::class,
            owner,
            null,
            extrasVal,
            qualifier,
            scope,
            parameters
        )
    }
}
