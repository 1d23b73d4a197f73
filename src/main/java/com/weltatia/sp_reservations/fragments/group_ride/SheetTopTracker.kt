package com.weltatia.sp_reservations.fragments.group_ride

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot

private class SheetTopTracker(
    private val sheetTop: MutableFloatState,
) : (LayoutCoordinates) -> Unit {

    override fun invoke(coordinates: LayoutCoordinates) {
        // The root-relative y position of the sheet's top, in pixels, so it can be compared across
        // differently nested layouts.
        sheetTop.floatValue = coordinates.positionInRoot().y
    }
}
