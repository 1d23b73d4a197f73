/*
 * Runs once after the next global layout: it unregisters itself first, then asks the fragment to
 * apply the scan button's bottom margin with 1f.
 */
package com.weltatia.sp_reservations.fragments.map

import android.view.ViewTreeObserver

class VehicleInfoLayoutListener(
    private val vto: ViewTreeObserver,
    private val fragment: MapFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        vto.removeOnGlobalLayoutListener(this)
        fragment.applyScanButtonBottomMargin(1f)
    }
}
