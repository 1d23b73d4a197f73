package com.weltatia.sp_reservations.use_cases.setup_device_id

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.isAdIdValid
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import java.util.UUID

/**
 * Device id is the advertising id when usable, otherwise a UUID kept in preferences.
 */
class SetupDeviceIdUseCase(
    private val context: Context,
    private val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
    private val prefsHelper: PreferencesHelper,
    private val tokenStorage: TokenStorage,
    private val segmentHelper: SegmentHelper
) : ISetupDeviceIdUseCase {

    override suspend fun invoke() {
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // A null info or an id that isAdIdValid rejects both fall back to the stored UUID.
            if (adInfo != null && adInfo.id?.isAdIdValid() == true) {
                segmentHelper.valueDeviceId = adInfo.id
            } else {
                generateUuidAsAdid("AdvertisingIdInfo is null")
            }
        } catch (e: Exception) {
            // Any exception from the lookup takes the same fallback instead of reaching the
            // caller.
            generateUuidAsAdid(e.message)
        }
    }

    /**
     * Logs the failure with the user id, using empty strings in place of nulls.
     */
    private fun generateUuidAsAdid(error: String?) {
        val userId = tokenStorage.userId
        logAnalyticsEventUseCase(
            "event_nullable_adid",
            error ?: "",
            additionalArg = Pair("user_id", userId ?: "")
        )
        // if the ad_id can't be retrieved, use uuid generated at first time
        // generatedUUID is saved to shared prefs, so that if we generate uuid more than one time,
        // the device id stays the same.
        if (prefsHelper.generatedUUID == null) {
            // save new id and then use it
            prefsHelper.generatedUUID = UUID.randomUUID().toString()
        }
        // Read back from preferences so every fallback reports the same id across calls.
        segmentHelper.valueDeviceId = prefsHelper.generatedUUID
    }
}
