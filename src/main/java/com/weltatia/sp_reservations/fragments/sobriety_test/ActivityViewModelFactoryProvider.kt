/*
 * Returns the host activity's default ViewModel factory on each call, so activity-scoped lookups
 * create ViewModels through it.
 */
package com.weltatia.sp_reservations.fragments.sobriety_test

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
