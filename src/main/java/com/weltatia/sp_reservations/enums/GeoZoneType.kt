/*
 * Declares the geofence zone kinds in the order of their zIndex values. Each zone carries its own
 * zIndex and a title-and-snippet pair. zIndex rises by exactly one per constant in declaration
 * order, from 0f to 10f, so it always equals the constant's ordinal. Each constant is paired with
 * the GeofenceTitleSnippetPair constant of the same name.
 */
package com.weltatia.sp_reservations.enums

/**
 * Adding a zone in the middle means renumbering every later zIndex to keep them unique and in
 * order.
 */
enum class GeoZoneType(val zIndex: Float, val titleSnippetPair: GeofenceTitleSnippetPair) {
    OPERATIONAL_ZONE(
        zIndex = 0f,
        titleSnippetPair = GeofenceTitleSnippetPair.OPERATIONAL_ZONE
    ),
    PARKING_EDUCATION_CONFIG_OPERATIONAL_ZONE(
        zIndex = 1f,
        titleSnippetPair = GeofenceTitleSnippetPair.PARKING_EDUCATION_CONFIG_OPERATIONAL_ZONE
    ),
    OUTSIDE_OPERATIONAL_ZONE(
        zIndex = 2f,
        titleSnippetPair = GeofenceTitleSnippetPair.OUTSIDE_OPERATIONAL_ZONE
    ),
    NO_PARKING_ZONE(
        zIndex = 3f,
        titleSnippetPair = GeofenceTitleSnippetPair.NO_PARKING_ZONE
    ),
    NO_RIDING_ZONE(
        zIndex = 4f,
        titleSnippetPair = GeofenceTitleSnippetPair.NO_RIDING_ZONE,
    ),
    SLOW_RIDING_ZONE(
        zIndex = 5f,
        titleSnippetPair = GeofenceTitleSnippetPair.SLOW_RIDING_ZONE,
    ),
    NO_SCOOTER_ZONE(
        zIndex = 6f,
        titleSnippetPair = GeofenceTitleSnippetPair.NO_SCOOTER_ZONE,

    ),
    NO_PARKING_AND_SLOW_RIDING_ZONE(
        zIndex = 7f,
        titleSnippetPair = GeofenceTitleSnippetPair.NO_PARKING_AND_SLOW_RIDING_ZONE
    ),
    LIMITED_PARKING_ZONE(
        zIndex = 8f,
        titleSnippetPair = GeofenceTitleSnippetPair.LIMITED_PARKING_ZONE
    ),
    PARKING_ZONE(
        zIndex = 9f,
        titleSnippetPair = GeofenceTitleSnippetPair.PARKING_ZONE
    ),
    PARKING_INCENTIVE_ZONE(
        zIndex = 10f,
        titleSnippetPair = GeofenceTitleSnippetPair.PARKING_INCENTIVE_ZONE
    );
}
