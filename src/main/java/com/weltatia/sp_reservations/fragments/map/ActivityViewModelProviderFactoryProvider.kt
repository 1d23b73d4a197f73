/*
 * Yields the host activity's default ViewModel factory on each call; requireActivity throws if the
 * fragment is not attached yet.
 */
package com.weltatia.sp_reservations.fragments.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelProviderFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
