/*
 * Adapts an optional lambda into a loader-button click listener; with a null action, clicks do
 * nothing.
 */
package com.weltatia.sp_reservations.activities.main

import com.weltatia.sp_reservations.views.ButtonWithLoader

class MainButtonListener(private val action: (() -> Unit)?) :
    ButtonWithLoader.IButtonWithLoaderListener {
    override fun buttonClicked() {
        action?.invoke()
    }
}
