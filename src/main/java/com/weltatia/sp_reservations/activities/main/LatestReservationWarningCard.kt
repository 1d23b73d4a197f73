/*
 * Renders the latest-reservation warning as a rounded, elevated light-red card. The card spans the
 * full width inside a 16 dp margin. Its body is delegated to LatestReservationWarningColumn, which
 * receives the same message, OK-button flag and activity.
 */
package com.weltatia.sp_reservations.activities.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.weltatia.sp_reservations.R

@OptIn(ExperimentalAnimationApi::class)
class LatestReservationWarningCard(
    private val message: String,
    private val hasOkButton: Boolean,
    private val activity: MainActivity
) :
    @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(visibilityScope: AnimatedVisibilityScope) {
        // The column object can be passed as the content because it implements the composable
        // lambda type that the Card content parameter expects.
        Card(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(R.color.light_red),
            content = LatestReservationWarningColumn(message, hasOkButton, activity),
            elevation = 8.dp
        )
    }

}
