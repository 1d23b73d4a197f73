/*
 * Returns the host activity's ViewModelStore on each call, so ViewModels looked up through it are
 * shared with the activity.
 */
package com.weltatia.sp_reservations.fragments.sobriety_test

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
