package com.weltatia.sp_reservations.views_utils.map_listeners

import com.google.android.gms.maps.GoogleMap

/**
 * Unifies [GoogleMap.OnCameraIdleListener] instances into a single [GoogleMap.OnCameraIdleListener].
 * The composite calls the listener in the order they were added to the composite.
 */
class CompositeOnCameraIdleListener
    : CompositeMapListener<GoogleMap.OnCameraIdleListener>()
    , GoogleMap.OnCameraIdleListener {

    override fun onCameraIdle() {
        // The live list is iterated, so listeners must not add or remove listeners from inside
        // onCameraIdle.
        for(listener in listeners)
                listener.onCameraIdle()
    }
}
