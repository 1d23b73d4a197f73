/*
 * Five AlertDialog overloads all end in one styled Material dialog. The resource-id overloads
 * resolve their strings with stringResource and pass them on. The two-button and one-button
 * overloads turn isCancelable into DialogProperties and build the button row. The fullest String
 * overload lays the buttons out, draws stacked shadows and styles the title and message.
 * PositiveButton and NegativeButton give their label the same padding, and both render it through
 * Button as clickable text, uppercased by default.
 */
package com.weltatia.sp_reservations.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.weltatia.sp_reservations.R

/**
 * Resolves the four string ids and forwards to the two-button String overload. onDismissRequest is
 * non-null here, so that overload never falls back to the negative handler.
 */
@Composable
fun AlertDialog(
    modifier: Modifier = Modifier,
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes positiveButton: Int,
    @StringRes negativeButton: Int,
    isCancelable: Boolean,
    onDismissRequest: () -> Unit,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: (() -> Unit)? = null
) {
    AlertDialog(
        modifier = modifier,
        title = stringResource(title),
        message = stringResource(message),
        positiveButtonText = stringResource(positiveButton),
        negativeButtonText = stringResource(negativeButton),
        isCancelable = isCancelable,
        onDismissRequest = onDismissRequest,
        onPositiveButtonClick = onPositiveButtonClick,
        onNegativeButtonClick = onNegativeButtonClick
    )
}

/**
 * isCancelable sets both back-press and outside-tap dismissal, so a dialog can't be cancelable by
 * one route but not the other.
 */
@Composable
fun AlertDialog(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    positiveButtonText: String,
    negativeButtonText: String,
    isCancelable: Boolean,
    onDismissRequest: (() -> Unit)? = null,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: (() -> Unit)? = null
) {
    AlertDialog(
        modifier = modifier,
        title = title,
        message = message,
        properties = DialogProperties(
            dismissOnBackPress = isCancelable,
            dismissOnClickOutside = isCancelable,
        ),
        // Without an explicit dismiss handler, dismissing acts like the negative button.
        onDismissRequest = onDismissRequest ?: onNegativeButtonClick ?: {},
        buttons = {
            NegativeButton(negativeButtonText) {
                // A null negative handler makes this button do nothing on click.
                onNegativeButtonClick?.invoke()
            }
            PositiveButton(positiveButtonText, onPositiveButtonClick = onPositiveButtonClick)
        }
    )
}

/**
 * Single-button variant with no negative button. onDismissRequest is required, so dismissal needs
 * no fallback.
 */
@Composable
fun AlertDialog(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    positiveButtonText: String,
    isCancelable: Boolean,
    onDismissRequest: () -> Unit,
    onPositiveButtonClick: () -> Unit,
) {
    AlertDialog(
        modifier = modifier,
        title = title,
        message = message,
        properties = DialogProperties(
            dismissOnBackPress = isCancelable,
            dismissOnClickOutside = isCancelable,
        ),
        onDismissRequest = onDismissRequest,
        buttons = {
            PositiveButton(positiveButtonText, onPositiveButtonClick = onPositiveButtonClick)
        }
    )
}

/**
 * Uses the default DialogProperties of the fullest overload, so cancel behaviour is not
 * configurable from here.
 */
@Composable
fun AlertDialog(
    modifier: Modifier = Modifier,
    @StringRes title: Int,
    @StringRes message: Int,
    onDismissRequest: () -> Unit,
    buttons: @Composable () -> Unit
) {
    AlertDialog(
        modifier = modifier,
        title = stringResource(title),
        message = stringResource(message),
        onDismissRequest = onDismissRequest,
        buttons = buttons
    )
}

/**
 * Base overload that every other AlertDialog here reaches, directly or through another overload.
 */
@Composable
fun AlertDialog(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    properties: DialogProperties = DialogProperties(),
    onDismissRequest: () -> Unit,
    buttons: @Composable () -> Unit
) {
    // This resolves to the Material AlertDialog, because title and text are passed as composable
    // lambdas and no local overload takes those.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        buttons = {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // Caller buttons sit in a full-width row arranged to the end. In the two-button
                // overload the negative button is emitted first, so it lands left of the positive
                // one.
                buttons()
            }
        },
        modifier = modifier
            .padding(bottom = 16.dp)
            .shadow(
                elevation = 38.dp,
                ambientColor = Color(0x24000000),
                spotColor = Color(0x24000000),
            )
            .shadow(
                elevation = 46.dp,
                ambientColor = Color(0x1F000000),
                spotColor = Color(0x1F000000),
            )
            .shadow(
                elevation = 15.dp,
                ambientColor = Color(0x33000000),
                spotColor = Color(0x33000000),
            )
            .background(white, RoundedCornerShape(4.dp)),
        title = {
            Text(
                text = title,
                style = typography.h3.copy(
                    color = colorResource(R.color.dialog_title),
                    fontWeight = FontWeight(500),
                    fontFamily = robotoMedium,
                )
            )
        },
        text = {
            Text(
                text = message,
                modifier = Modifier.padding(top = 12.dp),
                style = typography.body1.copy(
                    color = colorResource(R.color.dialog_body),
                    lineHeight = 24.sp,
                )
            )
        },
        properties = properties
    )
}

@Composable
fun PositiveButton(
    text: String,
    uppercase: Boolean = true,
    onPositiveButtonClick: () -> Unit
) {
    // The two paddings add up to 16.dp at end and bottom and 7.dp at start and top. For example,
    // end is 9 + 7 = 16.
    Button(
        text,
        uppercase,
        modifier = Modifier
            .padding(end = 9.dp, bottom = 9.dp)
            .padding(7.dp),
        onPositiveButtonClick
    )
}

@Composable
fun Button(text: String, uppercase: Boolean = true, modifier: Modifier, onClick: () -> Unit) {
    // Kotlin's uppercase() is locale-independent, so "Cancel" always becomes "CANCEL" whatever the
    // device language.
    val t = if (uppercase) text.uppercase() else text
    // clickable is applied before the caller modifier's padding, so the padded area around the
    // label also takes taps, not just the glyphs.
    Text(
        text = t,
        modifier = Modifier
            .clickable(onClick = onClick)
            .then(modifier),
        style = typography.button
    )
}

/**
 * Same layout as PositiveButton. Only the parameter name differs, so the two buttons look alike
 * and are told apart by their position in the row.
 */
@Composable
fun NegativeButton(
    text: String,
    uppercase: Boolean = true,
    onNegativeButtonClick: () -> Unit
) {
    Button(
        text,
        uppercase,
        modifier = Modifier
            .padding(end = 9.dp, bottom = 9.dp)
            .padding(7.dp),
        onNegativeButtonClick
    )
}
