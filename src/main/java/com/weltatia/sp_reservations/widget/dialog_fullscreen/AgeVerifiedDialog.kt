/*
 * Full-screen dialog that shows the identity-passed layout and reports a screen view under
 * SCREEN_TAG. On confirm it finishes its owner activity, if one is set, then dismisses itself.
 */
package com.weltatia.sp_reservations.widget.dialog_fullscreen

import android.content.Context
import android.os.Bundle

import com.google.android.material.button.MaterialButton
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.utils.SegmentHelper

/**
 * Custom dialog class for Age verified and license submitted
 */
class AgeVerifiedDialog(context: Context): LinkFullscreenDialog(context) {

    private val SCREEN_TAG = "Age verified and license submitted"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_identity_passed)
        SegmentHelper.trackScreen(context, SCREEN_TAG)
        // The !! throws if the layout has no button_confirm view.
        findViewById<MaterialButton>(R.id.button_confirm)!!.setOnClickListener {
            ownerActivity?.finish()
            dismiss()
        }
    }
}
