/*
 * Opens the fullscreen capture screen as a new activity. The activity class is picked from the
 * display orientation in the connection settings, so the screen starts in that fixed orientation.
 */
package com.jallelor.sdk.preview

import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import com.jallelor.sdk.claim.AssuranceType
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.launcher.AssuranceLauncher
import com.jallelor.sdk.impl.ui.FullLandscapeActivity
import com.jallelor.sdk.impl.ui.FullPortraitActivity
import com.jallelor.sdk.impl.ui.FullReverseLandscapeActivity
import com.jallelor.sdk.impl.ui.FullReversePortraitActivity
import com.jallelor.sdk.session2.ConnectionSettings
import com.jallelor.sdk.utils.BaseCoroutineScope

internal class FullscreenActivityLauncher(
    private val context: Context, private val options: ConnectionSettings,
    private val previewTexture: SurfaceTexture?
) : BaseCoroutineScope(), AssuranceLauncher {
    override fun launch(assuranceType: AssuranceType) {
        if (assuranceType == AssuranceType.LIVENESS && previewTexture != null) {
            TODO()
        } else {
            val orientation = options.display().orientation
            // The when has no else branch, so its four cases must cover every Orientation value. A
            // new Orientation value needs a matching activity here.
            val activityClass = when (orientation) {
                Orientation.PORTRAIT -> FullPortraitActivity::class.java
                Orientation.LANDSCAPE -> FullLandscapeActivity::class.java
                Orientation.REVERSE_PORTRAIT -> FullReversePortraitActivity::class.java
                Orientation.REVERSE_LANDSCAPE -> FullReverseLandscapeActivity::class.java
            }
            val activityIntent = Intent(context, activityClass)
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context
            // that is not an Activity, such as an application context.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(activityIntent)
        }
    }
}
