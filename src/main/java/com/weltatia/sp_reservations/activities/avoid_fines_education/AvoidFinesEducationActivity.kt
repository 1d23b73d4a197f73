/*
 * Shows a Compose screen with three icon-and-text rows about avoiding fines, a "learn more" link
 * that opens an external URL, and a Cancel/Finish button pair. onCreate hands rendering to
 * AvoidFinesView, which lays out a Scaffold with a top bar and renders each row through
 * ParkEducationItem. Callers build the launch Intent with getIntent. Finish passes RESULT_OK to
 * finishWithResult, while Cancel finishes without setting a result, so the caller receives
 * Android's default RESULT_CANCELED.
 */
package com.weltatia.sp_reservations.activities.avoid_fines_education

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.compose.RegularButton
import com.weltatia.sp_reservations.compose.SPTopBar
import com.weltatia.sp_reservations.compose.midnight
import com.weltatia.sp_reservations.compose.typography
import com.weltatia.sp_reservations.compose.white
import com.weltatia.sp_reservations.extensions.finishWithResult
import com.weltatia.sp_reservations.extensions.openExternalUrl

class AvoidFinesEducationActivity : AppCompatActivity() {
    /**
     * Both fields are resource ids rather than loaded values: the drawable and the string are
     * resolved only when ParkEducationItem renders the row.
     */
    data class ParkingEducationItemData(val iconResource: Int, val text: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AvoidFinesView()
        }
    }

    @Composable
    private fun AvoidFinesView() {
        // The top bar's back arrow goes through onBackPressedDispatcher, so it behaves like the
        // system back press rather than calling finish directly.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                SPTopBar(
                    backgroundColor = white,
                    title = stringResource(R.string.avoid_fines_education_title),
                    navigationAction = {
                        onBackPressedDispatcher.onBackPressed()
                    }
                )
            },
            content = {
                Column(
                    modifier = Modifier
                        .padding(it)
                        .padding(24.dp)
                        .fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The list is rebuilt on every recomposition, and the row order is fixed by
                    // this literal. It is typed as a read-only List even though it is created with
                    // mutableListOf.
                    val items: List<ParkingEducationItemData> = mutableListOf(
                        ParkingEducationItemData(R.drawable.icon_avoid_fines_1, R.string.avoid_fines_education_first_row_text),
                        ParkingEducationItemData(R.drawable.icon_avoid_fines_2, R.string.avoid_fines_education_second_row_text),
                        ParkingEducationItemData(R.drawable.icon_avoid_fines_3, R.string.avoid_fines_education_third_row_text),
                    )
                    // wrapContentHeight keeps the list only as tall as its three rows, so the link
                    // sits directly below them and the weighted Spacer further down takes the
                    // leftover height.
                    LazyColumn(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .background(Color.White)
                            .fillMaxWidth()
                            .wrapContentHeight()
                    ) {
                        // The index supplied by itemsIndexed is ignored; each row depends only on
                        // its item data.
                        itemsIndexed(items) { _, item ->
                            ParkEducationItem(item)
                        }
                    }
                    // The click handler resolves both strings with the Activity's getString at
                    // click time, not with stringResource, and passes the URL plus the app name to
                    // openExternalUrl.
                    Text(
                        text = stringResource(R.string.learn_more),
                        style = typography.body2,
                        modifier = Modifier
                            .padding(10.dp)
                            .clickable { openExternalUrl(getString(R.string.parking_education_url), getString(R.string.app_name)) }
                    )

                    // A weight of 1f makes this spacer absorb all remaining vertical space, which
                    // pins the button row to the bottom of the column.
                    Spacer(modifier = Modifier.weight(1f))

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // These white-on-midnight colors apply only to Cancel; Finish builds its
                        // own inverted colors inline.
                        val colors = ButtonDefaults.buttonColors(
                            backgroundColor = white,
                            contentColor = midnight
                        )
                        // Both buttons use weight 1F around a fixed 12dp gap, so they split the
                        // remaining width equally. For example, a 312dp row gives 150dp to each
                        // button.
                        RegularButton(
                            modifier = Modifier.weight(1F),
                            title = R.string.cancel_label,
                            showBorder = true,
                            borderColor = midnight,
                            colors = colors,
                            onClick = {
                                finish()
                            }
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        // This is the only path that sets an explicit result, so a caller checking
                        // for RESULT_OK sees it only after the user taps Finish.
                        RegularButton(
                            modifier = Modifier.weight(1F),
                            title = R.string.finish,
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = midnight,
                                contentColor = white
                            ),
                            onClick = {
                                finishWithResult(Activity.RESULT_OK)
                            }
                        )
                    }
                }
            }
        )
    }

    @Composable
    private fun ParkEducationItem(data: ParkingEducationItemData) {
        Row(
            modifier = Modifier
                .padding(vertical = 10.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Every icon is drawn in a fixed 140dp square, and ContentScale.Fit scales it down
            // without changing its aspect ratio. All rows share the same content description.
            Image(
                painter = painterResource(data.iconResource),
                contentDescription = "Education icon",
                modifier = Modifier.size(140.dp),
                contentScale = ContentScale.Fit
            )
            // Modifier order matters here. The 4dp top padding is applied first. The weight then
            // gives the text whatever row width is left after the 140dp image, and the 16dp start
            // padding is taken from inside that weighted width. align(Alignment.Top) overrides the
            // row's centre alignment for this text only.
            Text(
                text = stringResource(data.text),
                style = typography.body1,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .weight(1F)
                    .padding(start = 16.dp)
                    .fillMaxWidth()
                    .align(Alignment.Top)
            )
        }
    }

    companion object {
        /**
         * Returns an explicit Intent for this activity with no extras attached, because the screen
         * reads nothing from its launch Intent.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, AvoidFinesEducationActivity::class.java)
        }
    }

}
