/*
 * Decides what a back press does: a BaseFragment in the container that disallows it swallows the
 * press, otherwise the activity finishes or the callback runs.
 */
package com.weltatia.sp_reservations.use_cases.fragment_back_pressed

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import com.weltatia.sp_reservations.fragments.base.BaseFragment

class FragmentBackPressedUseCase : IFragmentBackPressedUseCase {
    override operator fun invoke(
        activity: AppCompatActivity,
        @IdRes fragmentId: Int,
        onBackPressed: () -> Unit
    ) {
        val currentActiveFragment = activity.supportFragmentManager.findFragmentById(fragmentId)
        if (currentActiveFragment is BaseFragment<*> &&
            !currentActiveFragment.isBackPressAllowed
        ) {
            return
        }
        // Exactly one back-stack entry finishes the activity; zero or several entries go to
        // onBackPressed.
        if (activity.supportFragmentManager.backStackEntryCount == 1) {
            activity.finish()
        } else {
            onBackPressed()
        }
    }
}
