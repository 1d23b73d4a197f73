/*
 * The inverse of dpToPx: it turns pixels into Dp using the current density and also needs a
 * composition.
 */
package com.weltatia.sp_reservations.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

@Composable
fun pxToDp(px: Float): Dp {
    val density = LocalDensity.current
    return with(density) { px.toDp() }
}
