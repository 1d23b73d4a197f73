/*
 * Wraps a fragment as a function that always returns that same fragment.
 */
package com.weltatia.sp_reservations.fragments.sobriety_test

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) :
    () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
