package com.weltatia.sp_reservations.fragments.group_ride

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.compose.ToastMessageView

internal val contentPaddingTop: Dp = 48.dp
internal val contentPaddingHorizontal: Dp = 24.dp
internal val buttonsHeight: Dp = 44.dp
internal val buttonsWidth: Dp = 48.dp

@Composable
internal fun GroupRideToastMessage(
    visible: Boolean,
    message: String,
    icon: Int,
    hasButton: Boolean = false,
    enter: EnterTransition = fadeIn().plus(expandIn()),
    buttonAction: () -> Unit = {},
) {
    ToastMessageView(
        visible = visible,
        message = message,
        modifier = Modifier
            .padding(horizontal = contentPaddingHorizontal)
            .padding(top = contentPaddingTop + buttonsHeight + 20.dp, bottom = 30.dp),
        hasButton = hasButton,
        icon = icon,
        enterTransition = enter,
        action = buttonAction,
    )
}

@Composable
internal fun ReservationStartCommandFailedToastMessage(
    message: ReservationStartCommandFailedMessageConfig?,
    enter: EnterTransition = fadeIn().plus(expandIn())
) {
    GroupRideToastMessage(
        visible = message?.shortCode != null,
        message = stringResource(
            R.string.scooter_failed_to_start,
            message?.shortCode ?: ""
        ),
        icon = R.drawable.ic_error_red,
        hasButton = true,
        buttonAction = message?.okAction ?: {},
        enter = enter
    )
}
