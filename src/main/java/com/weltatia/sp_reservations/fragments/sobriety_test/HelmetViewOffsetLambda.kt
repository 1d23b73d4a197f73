package com.weltatia.sp_reservations.fragments.sobriety_test

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

/**
 * Helmet offset lambda
 *
 * @param horizontalOffset int
 * @param verticalOffset int
 *
 * @return IntOffset
 */
class HelmetViewOffsetLambda(private val horizontalOffset: Int,
                             private val verticalOffset: Int) : (Density) -> IntOffset {
    /**
     * Density is not used; the offsets are returned exactly as given, in pixels.
     */
    override fun invoke(density: Density): IntOffset {
        return IntOffset(horizontalOffset, verticalOffset)
    }
}
