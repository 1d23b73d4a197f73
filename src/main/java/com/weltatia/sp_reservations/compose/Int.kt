/*
 * Converts a pixel count to Dp using the current composition's screen density.
 */
package com.weltatia.sp_reservations.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

@Composable
fun pxToDp(px: Int): Dp {
    return with(LocalDensity.current) {
        px.toDp()
    }
}
