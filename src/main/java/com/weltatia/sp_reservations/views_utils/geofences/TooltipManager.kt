/*
 * Turns a geofence zone into a tooltip bitmap by loading a title and snippet into one bubble view
 * and capturing that view as an image. The bubble is shared state, reused by every call.
 */
package com.weltatia.sp_reservations.views_utils.geofences

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import com.weltatia.sp_reservations.enums.GeoZoneType
import com.weltatia.sp_reservations.extensions.getTitleSnippetPair
import com.weltatia.sp_reservations.use_cases.get_parking_education_config_enabled.IGetParkingEducationConfigEnabledUseCase
import com.weltatia.sp_reservations.utils.getBitmapFromView
import com.weltatia.sp_reservations.views.GeofenceBubble

class TooltipManager(
    context: Context,
    private val getParkingEducationConfigEnabledUseCase: IGetParkingEducationConfigEnabledUseCase
) {
    private val tooltip = GeofenceBubble(context)

    fun getTooltip(
        zoneType: GeoZoneType?,
        zoneArgs: String?,
        location: Location?
    ): Bitmap {
        val zoneTypeToTitleSnippet = zoneType?.getTitleSnippetPair(getParkingEducationConfigEnabledUseCase, location)

        // If zoneType is null or gives no pair, the bubble is left unchanged, so the returned
        // bitmap shows the last content rendered.
        zoneTypeToTitleSnippet?.let {
            tooltip.showTooltip(it, zoneArgs)
        }

        return tooltip.getBitmapFromView()
    }
}
