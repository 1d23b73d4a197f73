/*
 * Gives each zone type a float index, rising from 0 to 6 in declaration order.
 */
package com.weltatia.superreservations.response

enum class ZoneTypeZIndex(val index: Float) {
    OPERATIONAL_ZONE(0F),
    SLOW_RIDING_ZONE(1F),
    NO_PARKING_ZONE(2F),
    NO_RIDING_ZONE(3F),
    NO_PARKING_SLOW_RIDING_ZONE(4F),
    NO_SCOOTER_ZONE(5F),
    PARKING_ZONE(6F)
}
