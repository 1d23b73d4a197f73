/*
 * Yields the host activity's ViewModelStore, so ViewModels kept in it outlive the fragment and are
 * shared with that activity.
 */
package com.weltatia.sp_reservations.fragments.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
