/*
 * Zone categories, with DEFAULT covering all remaining zones.
 */
package com.weltatia.sp_reservations.enums

enum class ZoneIndex {
    NO_RIDING,
    OUTSIDE_OPERATIONAL,
    DEFAULT
}
