/*
 * Draws a flat, full-width top bar with an optional centred title and an optional left-edge
 * navigation icon; both wrappers funnel into the icon-id overload, where a null title or icon just
 * omits that element.
 */
package com.weltatia.sp_reservations.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.weltatia.sp_reservations.R

import unnamed.clickableRipple

@Composable
fun SPTitleTopBar(backgroundColor: Color, title: String) {
    // The null can only match the nullable icon parameter, not the lambda, so this reaches the
    // icon overload and shows the title alone.
    SPTopBar(backgroundColor, title, null)
}

@Composable
fun SPTopBar(
    backgroundColor: Color,
    title: String? = null,
    navigationAction: () -> Unit = {}
) {
    // Defaults the icon to the close drawable.
    SPTopBar(
        backgroundColor,
        title,
        R.drawable.ic_close_black,
        navigationAction
    )
}

@Composable
fun SPTopBar(
    backgroundColor: Color,
    title: String?,
    @DrawableRes navigationIcon: Int?,
    navigationAction: () -> Unit = {}
) {
    TopAppBar(
        backgroundColor = backgroundColor,
        elevation = 0.dp,
    ) {
        // Children stack in order, so the icon draws over the title where they overlap;
        // CenterStart pins the icon left.
        Box(Modifier.fillMaxWidth().padding(horizontal = 19.dp), Alignment.CenterStart) {

            title?.apply {
                Text(
                    title,
                    Modifier.align(Alignment.Center),
                    textAlign = TextAlign.Center,
                    style = typography.h3
                )
            }

            // Tapping runs navigationAction, a no-op by default.
            navigationIcon?.apply {
                Image(
                    painterResource(this),
                    "TopBar's navigation icon",
                    Modifier.clickableRipple(white) { navigationAction() }
                )
            }

        }
    }
}
