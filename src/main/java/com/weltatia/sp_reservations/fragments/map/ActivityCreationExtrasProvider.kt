/*
 * Supplies ViewModel creation extras: the given producer's result when one is passed, else the
 * host activity's defaults, which needs the fragment attached.
 */
package com.weltatia.sp_reservations.fragments.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke() = extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
