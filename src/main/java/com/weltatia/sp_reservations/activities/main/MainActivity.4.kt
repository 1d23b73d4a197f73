package com.weltatia.sp_reservations.activities.main

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.consent.IConsentActivity
import com.weltatia.sp_reservations.utils.getPassTitle
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.isPassValid

class MainActivity : BaseActivity<MainViewModel>(), MenuItemAdapter.IMenuItemClickListener,
    IConsentActivity {

    @Composable
    private fun AddPassView() {
        val showView by getMViewModel().passOfferAdViewVisibilityState.collectAsState()
        if (showView) {
            // Setting the binding background here is a side effect of composition, repeated on
            // each recomposition while visible.
            getBinding().viewPassOffer.background = ContextCompat.getDrawable(
                this@MainActivity,
                R.drawable.bg_pass_offer
            )
            Column(
                modifier = Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 4.dp
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only the first offer is shown. A null or empty list leaves the title argument
                // empty.
                val passOffer = getMViewModel().passOffersListLD.value?.firstOrNull()
                Text(
                    text = LocalContext.current.getString(
                        R.string.get_pass_offer,
                        passOffer?.let { offer -> getPassTitle(passResponse = offer) }.orEmpty()
                    ),
                    color = colorResource(id = R.color.midnight),
                    fontSize = 16.sp,
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Medium
                )

                // Price is divided by 100 and shown with 2 decimals, e.g. 1299 becomes 12.99. With
                // no offer or no price the sum is 0.
                Text(
                    text = getSumWithCurrency(
                        currencyString = passOffer?.currency,
                        sum = passOffer?.price?.plus(0f)?.div(100f) ?: 0f,
                        2),
                    color = colorResource(id = R.color.midnight),
                    fontSize = 12.sp,
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Normal
                )
            }
        } else {
            // Cleared so no offer background remains when the offer is hidden.
            getBinding().viewPassOffer.background = null
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Composable
    private fun ActivePassView() {
        val activePassResponse by getMViewModel().activePassState.collectAsState()
        activePassResponse?.passOffer?.let {
            // Nothing is composed when there is no active pass or offer, or the pass is not valid.
            if (it.isPassValid()) {
                // A trip in progress takes precedence: the pass goes into the trip view and the
                // standalone pass view is not composed.
                if (tripInProgressVisible()) {
                    updateTripInProgressWithActivePass()
                } else {
                    // Hide the offer before showing the active pass so both are never visible
                    // together.
                    setPassOfferViewVisibility(false)
                    setActivePassViewVisibility(true)
                    val expanded by getMViewModel().activePassViewExpandedState.collectAsState()

                    val padding16XInPx = with(LocalDensity.current) { 16.dp.roundToPx() }
                    val density = LocalDensity.current
                    val activePassViewHeight = when {
                        expanded -> {
                            with(density) { 247.dp.roundToPx() }
                        }

                        else -> {
                            with(density) { 78.dp.roundToPx() }
                        }
                    }

                    val activePassViewTopOffset = padding16XInPx + activePassViewHeight
                    val activePassViewW = with(density) { 75.dp.roundToPx() }
                    // Initial value is the top padding plus the expected height, e.g. collapsed at
                    // density 2: 32 + 156 = 188 px. It is kept across expand toggles and only
                    // replaced when onSizeChange reports measured height plus top.
                    var activePassViewRealH by remember { mutableIntStateOf(activePassViewTopOffset) }
                    val bitmap =
                        ContextCompat.getDrawable(
                            this@MainActivity,
                            R.drawable.bg_active_pass_view
                        )?.toBitmap(
                            width = activePassViewRealH,
                            height = activePassViewW
                        )?.asImageBitmap()!!
                    AnimatedVisibility(
                        modifier = Modifier.clickable(
                            onClick = {
                                getMViewModel().changePassViewState(expanded)
                            }),
                        visible = true,
                    ) {
                        ActivePassView(
                            expanded = expanded,
                            bitmap = bitmap,
                            activePassViewTop = padding16XInPx,
                            onSizeChange = { height, top ->
                                activePassViewRealH = height + top
                            },
                            activePassResponseState = activePassResponse
                        )
                    }
                }
            }
        }
    }

}
