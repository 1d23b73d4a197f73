/*
 * Shows a toast-style card that animates in when visible becomes true. The card has an icon beside
 * a message and, optionally, a clickable text button pinned below them at the end edge.
 * ToastMessageView wraps everything in AnimatedVisibility using the caller's enter transition.
 * Inside, a ConstraintLayout holds the icon-and-message Row and places the optional button
 * relative to that row. The three previews render a short message, a wrapping message and the
 * button variant.
 */
package com.weltatia.sp_reservations.compose

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.weltatia.sp_reservations.R

/**
 * The default buttonText can call stringResource because default arguments of a composable are
 * evaluated in composable context; the resulting label is uppercased. The default buttonAction
 * does nothing, so a button shown without an action only displays.
 */
@Composable
fun ToastMessageView(
    visible: Boolean,
    message: String,
    modifier: Modifier,
    @DrawableRes icon: Int,
    hasButton: Boolean = false,
    buttonText: String = stringResource(R.string.ok).uppercase(),
    enter: EnterTransition = fadeIn() + expandIn(),
    buttonAction: () -> Unit = {},
) {
    // Only the enter transition is configurable; leaving uses AnimatedVisibility's default exit,
    // after which the content is removed from composition.
    AnimatedVisibility(visible = visible, enter = enter) {
        // The caller's modifier is applied to this outer Column, not to the Card, so padding or
        // placement passed in surrounds the whole card.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                shape = RoundedCornerShape(12.dp),
                backgroundColor = white,
                elevation = 16.dp
            ) {
                ConstraintLayout(
                    modifier = Modifier
                        .padding(8.dp)
                        .wrapContentHeight()
                        .fillMaxWidth(),
                ) {
                    // Both references are created every time, but the button reference only
                    // receives constraints when hasButton is true.
                    val (row, button) = createRefs()

                    Row(
                        modifier = Modifier
                            .constrainAs(row) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Image(
                            painterResource(icon),
                            null,
                            modifier = Modifier
                                .width(32.dp)
                                .height(32.dp)
                        )
                        // fillMaxWidth here takes whatever width the 32dp icon leaves in the Row,
                        // so long messages wrap onto extra lines, as the two-line preview shows.
                        Text(
                            text = message,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(8.dp)
                                .align(Alignment.CenterVertically),
                            style = typography.body1
                        )
                    }
                    // With hasButton false the card holds only the row, so its height is set by
                    // the icon and the message.
                    if (hasButton) {
                        // ClickableText passes the tapped character offset to onClick; it is
                        // ignored, so a tap anywhere on the label runs buttonAction.
                        ClickableText(
                            text = AnnotatedString(buttonText),
                            modifier = Modifier
                                .padding(top = 8.dp, end = 8.dp, bottom = 4.dp)
                                .widthIn(min = 60.dp)
                                .constrainAs(button) {
                                    // Linking end to the parent's end and top to the row's bottom
                                    // puts the button under the message, right-aligned. widthIn
                                    // keeps short labels at least 60dp wide.
                                    end.linkTo(parent.end)
                                    top.linkTo(row.bottom)
                                },
                            style = typography.h6.copy(color = midnight, textAlign = TextAlign.End),
                            onClick = {
                                buttonAction()
                            }
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun OneLineToastMessagePreview() {
    // Uses all defaults, so no button is shown.
    ToastMessageView(
        visible = true,
        message = "This is a one line message",
        modifier = Modifier.padding(20.dp),
        icon = R.drawable.ic_circle_check,
    )
}

@Preview
@Composable
fun TwoLinesToastMessagePreview() {
    ToastMessageView(
        visible = true,
        message = "This is a two lines message toast and one goes to next row",
        modifier = Modifier.padding(20.dp),
        icon = R.drawable.ic_circle_check,
    )
}

@Preview
@Composable
fun ButtonToastMessagePreview() {
    // Sets hasButton only, so the label comes from the uppercased default string and the tap does
    // nothing.
    ToastMessageView(
        visible = true,
        message = "This is a two lines message toast and one goes to next row",
        modifier = Modifier.padding(20.dp),
        icon = R.drawable.ic_error_red,
        hasButton = true,
    )
}
