/*
 * Wraps a fixed fragment as a function that returns that same instance on every call.
 */
package com.weltatia.sp_reservations.fragments.map

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
