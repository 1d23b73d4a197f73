/*
 * Lays out the warning text and an optional OK action in a top-aligned column with 16 dp inner
 * padding. The message fills the width. When hasOkButton is true, a bold OK label is placed at the
 * end edge, and tapping it runs LatestReservationOkAction, which marks the sidewalk warning as
 * shown in the activity's view model.
 */
package com.weltatia.sp_reservations.activities.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.compose.lexendBold

class LatestReservationWarningColumn(
    private val message: String,
    private val hasOkButton: Boolean,
    private val activity: MainActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = message,
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(R.color.midnight),
                fontSize = 16.sp
            )

            if (hasOkButton) {
                Text(
                    text = stringResource(R.string.ok),
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(2.dp)
                        .clickable(
                            onClick = LatestReservationOkAction(activity)
                        ),
                    color = colorResource(R.color.midnight),
                    fontSize = 20.sp,
                    fontFamily = lexendBold
                )
            }
        }

    }

}
