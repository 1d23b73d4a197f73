/*
 * Each state the boot sequence can publish; all are singletons, so equality is identity.
 */
package com.weltatia.sp_reservations.activities.launch

sealed class BootAction {
    object Initial : BootAction()
    object LocationPermissionRequired : BootAction()
    object GpsRequired : BootAction()
    object NotificationPermissionRequired : BootAction()
    object SetupCompleted : BootAction()
}
