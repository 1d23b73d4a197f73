/*
 * Maps each zone type to the string and drawable resources its geofence bubble uses. The icon and
 * the expanded title default to null. Each entry supplies only what its zone shows.
 */
package com.weltatia.sp_reservations.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.weltatia.sp_reservations.R

/**
 * What the geofence bubble shows for a zone type: a title, an optional longer title for the
 * expanded bubble, a snippet (it may take one format argument) and an icon. A null part is not
 * shown.
 */
enum class GeofenceTitleSnippetPair(
    @StringRes val title: Int?,
    @StringRes val snippet: Int?,
    @DrawableRes val icon: Int? = null,
    @StringRes val expandedTitle: Int? = null
) {
    OPERATIONAL_ZONE(
        title = R.string.map_operational_zone_title,
        snippet = R.string.map_operational_zone_snippet
    ),
    /**
     * Uses the same resources as OPERATIONAL_ZONE, so the two types show identical text.
     */
    PARKING_EDUCATION_CONFIG_OPERATIONAL_ZONE(
        title = R.string.map_operational_zone_title,
        snippet = R.string.map_operational_zone_snippet
    ),
    /**
     * Both title and snippet are null, so the bubble has no text for this type.
     */
    OUTSIDE_OPERATIONAL_ZONE(
        title = null,
        snippet = null
    ),
    /**
     * Only NO_PARKING_ZONE, PARKING_ZONE and PARKING_INCENTIVE_ZONE set an icon. No entry sets
     * expandedTitle, so it is null for every type.
     */
    NO_PARKING_ZONE(
        title = R.string.map_no_parking_zone_title,
        snippet = R.string.map_no_parking_zone_snippet,
        icon = R.drawable.ic_no_parking
    ),
    NO_RIDING_ZONE(
        title = R.string.map_no_riding_zone_title,
        snippet = R.string.map_no_riding_zone_snippet
    ),
    SLOW_RIDING_ZONE(
        title = R.string.map_slow_riding_zone_title,
        snippet = R.string.map_slow_riding_zone_snippet
    ),
    NO_SCOOTER_ZONE(
        title = R.string.map_no_scooter_zone_title,
        snippet = R.string.map_no_scooter_zone_snippet
    ),
    NO_PARKING_AND_SLOW_RIDING_ZONE(
        title = R.string.map_no_parking_slow_riding_zone_title,
        snippet = R.string.map_no_parking_slow_riding_zone_snippet
    ),
    LIMITED_PARKING_ZONE(
        title = R.string.map_limited_parking_title,
        snippet = R.string.map_limited_parking_snippet
    ),
    PARKING_ZONE(
        title = R.string.map_parking_zone_title,
        snippet = R.string.map_parking_zone_snippet,
        icon = R.drawable.icon_parking_filled_blue
    ),
    PARKING_INCENTIVE_ZONE(
        title = R.string.in_parking_incentive_title,
        snippet = R.string.map_parking_incentive_zone_snippet,
        icon = R.drawable.icon_parking_incentivized
    );
}
