/*
 * Walks the launch checks in BootSteps order, stopping at the first unmet one and publishing what
 * the user must do as a BootAction on a StateFlow. The caller resolves the request and calls setup
 * again, which retries that same step because stepIndex keeps progress between calls.
 */
package com.weltatia.sp_reservations.activities.launch

import android.Manifest
import android.content.Context
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.extensions.isPermissionGranted
import com.weltatia.sp_reservations.extensions.isPhoneLocationTurnedOn
import com.weltatia.sp_reservations.push.NotificationsManager
import com.weltatia.superreservations.extensions.isAndroid13OrAbove
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AppBootManager(
    private val context: Context,
    private val notificationsManager: NotificationsManager
)  {
    /**
     * Index into BootSteps.values(); only nextStep advances it, and it is never reset.
     */
    private var stepIndex: Int = 0

    private val _bootActions = MutableStateFlow<BootAction>(BootAction.Initial)
    val bootActions: StateFlow<BootAction> get() = _bootActions


    /**
     * Runs the boot steps in order, stopping at the first one that needs user action.
     */
    fun setup() {
        // Stays in range because SETUP_COMPLETED, the last entry, never advances the index.
        val currentStep = BootSteps.values()[stepIndex]
        when(currentStep) {
            BootSteps.LOCATION_PERMISSION -> {
                if (!context.isFullLocationPermissionGranted()) {
                    _bootActions.value = BootAction.LocationPermissionRequired
                    return
                }
                nextStep()
            }
            BootSteps.GPS_ENABLED -> {
                if (!context.isPhoneLocationTurnedOn()) {
                    _bootActions.value = BootAction.GpsRequired
                    return
                }
                nextStep()
            }
            BootSteps.NOTIFICATION_PERMISSION -> {
                // Below Android 13 the runtime notification permission does not exist, so this
                // step passes straight through.
                if (isAndroid13OrAbove() &&
                    !context.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)
                ) {
                    _bootActions.value = BootAction.NotificationPermissionRequired
                    return
                }
                notificationsManager.checkNotificationChannels(context)
                nextStep()
            }
            BootSteps.SETUP_COMPLETED -> completeBootSetup()
            else -> {/*Do nothing*/}
        }
    }


    /**
     * Marks the setup process as complete, triggering the completion state in the boot action observer.
     */
    private fun completeBootSetup() {
        _bootActions.value = BootAction.SetupCompleted
    }

    fun continueWithoutNotifications() {
        // Only skips ahead while the notification request is pending; this path does not run
        // checkNotificationChannels.
        if (_bootActions.value == BootAction.NotificationPermissionRequired) {
            nextStep()
        }
    }

    /**
     * Moves to the next step in the boot sequence.
     */
    private fun nextStep() {
        // Each satisfied step recurses into setup, so one call can pass several steps, e.g. index
        // 0 to 3 when all checks already pass.
        stepIndex ++
        setup()
    }
}
