/*
 * Converts Dp to pixels with the composition's current density, so it only works inside composable
 * code.
 */
package com.weltatia.sp_reservations.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

@Composable
fun dpToPx(dp: Dp): Float {
    val density = LocalDensity.current
    return with(density) { dp.toPx() }
}
