/*
 * Keys and numeric defaults used by RemoteConfig; 43200 is the minimum fetch interval in seconds,
 * which is twelve hours.
 */
@file:JvmName("RemoteConfigKt")

package com.weltatia.sp_reservations.remote_config

const val FIREBASE_FETCH_INTERVAL = 43200L
const val DISMISS_PASS_OFFER_BANNER_DELAY = 10 * 1_000L
const val AUTO_FLASHLIGHT = "auto_flashlight"
const val SHOW_PASS_BANNER_DURATION = "show_pass_banner_duration"
const val PARKING_PINS_TO_POLYGONS_ZOOM_LEVEL = "parking_pins_to_polygons_zoom_level"
const val PARKING_EDUCATION_CONFIG = "vienna_parking"
const val FLEET_IXREREX_CONFIG = "fleet_ixrerex_config"
