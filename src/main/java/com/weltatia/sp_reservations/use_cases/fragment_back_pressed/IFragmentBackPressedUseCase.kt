/*
 * Contract for back-press handling; fragmentId defaults to R.id.content_container, so callers can
 * pass just the activity and callback.
 */
package com.weltatia.sp_reservations.use_cases.fragment_back_pressed

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import com.weltatia.sp_reservations.R

interface IFragmentBackPressedUseCase {
    operator fun invoke(
        activity: AppCompatActivity,
        @IdRes
        fragmentId: Int = R.id.content_container,
        onBackPressed: () -> Unit
    )
}
