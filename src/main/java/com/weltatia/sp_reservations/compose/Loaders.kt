/*
 * Wraps Material's circular progress indicator so callers set its size, colour and stroke width
 * together.
 */
package com.weltatia.sp_reservations.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun CustomLoader(
    size: Dp,
    color: Color,
    strokeWidth: Dp
) {
    // Padding is applied before size, so the spinner keeps the requested size and its total
    // footprint is 2.dp larger on each axis.
    CircularProgressIndicator(
        modifier = Modifier
            .padding(1.dp)
            .size(size),
        color = color,
        strokeWidth = strokeWidth
    )
}
