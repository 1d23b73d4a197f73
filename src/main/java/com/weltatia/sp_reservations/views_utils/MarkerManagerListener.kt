/*
 * Bundles the Google Maps marker-click, info-window-click and info-window-content callbacks into
 * one listener type.
 */
package com.weltatia.sp_reservations.views_utils

import com.google.android.gms.maps.GoogleMap

interface MarkerManagerListener :
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnInfoWindowClickListener,
    GoogleMap.InfoWindowAdapter
