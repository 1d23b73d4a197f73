/*
 * Picks which request fragment LocationPermissionActivity shows; enums are Serializable, so values
 * pass as intent extras.
 */
package com.weltatia.sp_reservations.activities.permissions

enum class RequestPermissionType { LOCATION, GPS }
