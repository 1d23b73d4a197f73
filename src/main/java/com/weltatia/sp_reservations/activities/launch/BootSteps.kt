/*
 * Boot checks, whose declaration order sets the sequence AppBootManager follows.
 */
package com.weltatia.sp_reservations.activities.launch

enum class BootSteps {
    LOCATION_PERMISSION,
    GPS_ENABLED,
    NOTIFICATION_PERMISSION,
    SETUP_COMPLETED
}
