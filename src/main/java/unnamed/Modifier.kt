/*
 * Adds a Compose modifier that makes an element clickable with a coloured Material ripple.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color

import com.weltatia.sp_reservations.compose.safetyYellow

/**
 * composed lets remember keep one interaction source per element across recompositions.
 */
fun Modifier.clickableRipple(rippleColor: Color = safetyYellow, onClick: () -> Unit): Modifier = composed {
        Modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(color = rippleColor), // Material ripple
            onClick = onClick
        )
    }
