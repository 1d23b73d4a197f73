/*
 * Two Material button wrappers give screens one shared look by fixing shape, padding and
 * elevation, with default colors taken from the palette in Colors.kt. WhiteRoundedButtonWithShadow
 * puts caller-supplied content inside the button. RegularButton always shows a string-resource
 * title at a fixed height, with an optional border.
 */
package com.weltatia.sp_reservations.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun WhiteRoundedButtonWithShadow(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = white,
        contentColor = midnight,
        disabledContentColor = disabled
    ),
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit
) {
    // The disabled elevation (16dp) is higher than the default (8dp), so a disabled button casts a
    // deeper shadow than an enabled one.
    val appElevation = ButtonDefaults.elevation(
        defaultElevation = 8.dp,
        disabledElevation = 16.dp
    )

    val padding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)
    val shape = RoundedCornerShape(8.dp)

    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        elevation = appElevation,
        shape = shape,
        colors = colors,
        contentPadding = padding
    ) {
        // Passing this hands the Button's RowScope to the caller's lambda, so content can use
        // row-only modifiers such as weight.
        content.invoke(this)
    }
}

@Composable
fun RegularButton(
    modifier: Modifier,
    @StringRes title: Int,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = midnight,
        disabledBackgroundColor = disabled
    ),
    showBorder: Boolean = false,
    borderColor: Color = midnight,
    textColor: Color = white,
    onClick: () -> Unit
) {
    val appElevation = ButtonDefaults.elevation(
        defaultElevation = 0.dp
    )
    val shape = RoundedCornerShape(8.dp)
    // The top and bottom padding differ (7dp against 9dp), so the title sits slightly above the
    // vertical centre.
    val padding = PaddingValues(start = 16.dp, end = 16.dp, top = 7.dp, bottom = 9.dp)
    // The height is appended after the caller's modifier, so it overrides any earlier height in
    // that chain.
    val btnMod = modifier.height(52.dp)

    Button(
        onClick = onClick,
        modifier = btnMod.border(
            width = if (showBorder) 1f.dp else 0.dp,
            color = if (showBorder) borderColor else Color.Transparent,
            shape = shape
        ),
        enabled = enabled,
        elevation = appElevation,
        shape = shape,
        colors = colors,
        contentPadding = padding
    ) {
        Text(
            text = stringResource(id = title),
            letterSpacing = 0.sp,
            style = typography.h3.copy(color = textColor)
        )
    }
}
