package com.weltatia.sp_reservations.fragments.group_ride

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.compose.CustomLoader
import com.weltatia.sp_reservations.compose.loadingBackground
import com.weltatia.sp_reservations.compose.white

/**
 * Each lambda is built once when this object initialises, and every reference gets that same
 * instance, so passing one as content never allocates a new lambda.
 */
object ComposableSingletonsGroupRideInProgressFragment {
    internal val lambda_1: @Composable () -> Unit = {
    }

    /**
     * The RowScope receiver limits these icons to Row-scoped slots; their contentDescription
     * strings are what accessibility services announce.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Image(painter = painterResource(id = R.drawable.ic_menu), contentDescription = "Menu button")
    }
    internal val lambda_3: @Composable RowScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.report_issue),
            contentDescription = "Report button"
        )
    }
    internal val lambda_4: @Composable RowScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.my_location),
            contentDescription = "Location button"
        )
    }

    // Full-screen loading overlay; the empty click handler swallows touches underneath.
    internal val lambda_5: @Composable AnimatedVisibilityScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(loadingBackground)
                .clickable { },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The Column's arrangement and alignment centre the loader on both axes.
            CustomLoader(size = 36.dp, itemColor = white, itemSize = 4.dp)
        }
    }
}
