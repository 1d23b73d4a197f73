package com.weltatia.sp_reservations.activities.main

import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.consent.IConsentActivity
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.activities.main.SharedMainViewModel.SharedMainState.ShowGroupTrip
import com.weltatia.sp_reservations.activities.main.SharedMainViewModel.SharedMainState.ShowSingleTrip
import com.weltatia.sp_reservations.activities.passes.PassesActivity
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.databinding.ActivityMainBinding
import com.weltatia.sp_reservations.extensions.openExternalUrl
import com.weltatia.sp_reservations.fragments.negative_balance.NegativeBalanceFragment
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.toLatLng
import com.weltatia.sp_reservations.views_utils.LockableBottomSheetBehavior
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.FleetMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * The main screen coordinates the scan button, trip screens, passes, the negative balance sheet,
 * and the top banners for fleet messages and the first bonus.
 */
class MainActivity : BaseActivity<MainViewModel>(), MenuItemAdapter.IMenuItemClickListener,
    IConsentActivity {

    /**
     * This stays null until updateFirstBonusMessage runs. The banner then falls back to a default
     * amount.
     */
    private var firstBonus: Int? = null

    lateinit var binding: ActivityMainBinding

    private var negativeBalanceBehavior: LockableBottomSheetBehavior<View>? = null

    private lateinit var loginFlowLauncher: ActivityResultLauncher<Intent>

    private lateinit var walletLauncher: ActivityResultLauncher<Intent>

    var canHideNegativeBalance: Boolean = false

    private lateinit var passesActivityLauncher: ActivityResultLauncher<Intent>

    private fun signIn() {
        resetBoot()
        setScanButtonState(true)
        loginFlowLauncher.launch(
            LoginActivity.getIntent(this, "JoinPhoneNumberFragment", Bundle())
        )
        logAnalyticsEventUseCase.invoke("sign_in_clicked")
        // The menu hide and the shared state change run 300 ms after the login screen launches.
        // They are tied to lifecycleScope, so they are dropped if the activity is destroyed first.
        lifecycleScope.launch {
            delay(300)
            updateMenuButtonVisibility(false)
            mSharedViewModel.onLoginFlowStarted()
        }
    }

    private fun updateMenuButtonVisibility(isVisible: Boolean) {
        binding.menuButton.isVisible = isVisible
    }

    private fun resetBoot() {
        mViewModel.resetBoot()
        mSharedViewModel.resetBoot()
    }

    private fun checkTripState() {
        // The trip screen is re-shown only when the view model reports a trip but no trip fragment
        // exists. States other than single or group trip are ignored.
        if (getTripInProgressFragment() == null && mViewModel.isTripInProgress) {
            if (mSharedViewModel.sharedMainState.value is ShowSingleTrip) {
                onSingleTripStarted((mSharedViewModel.sharedMainState.value as ShowSingleTrip).reservation)
            } else if (mSharedViewModel.sharedMainState.value is ShowGroupTrip) {
                onGroupRideInProgress((mSharedViewModel.sharedMainState.value as ShowGroupTrip).reservation)
            }
        }
    }

    private fun checkPassInfo() {
        if (tripInProgressVisible().not() && mViewModel.isPassActive) {
            updatePassViews()
        }
    }

    private fun updatePassViews() {
        mViewModel.updateActivePass()
        setPassOfferViewVisibility(false)
    }

    private fun showPassScreen() {
        // An active pass takes precedence over a negative balance. The negative balance sheet
        // opens only when there is no active pass.
        if (mViewModel.isPassActive) {
            passesActivityLauncher.launch(
                PassesActivity.getIntent(
                    this,
                    mViewModel.getActivePassResponse(),
                    ArrayList()
                )
            )
        } else if (mViewModel.isNegativeBalance()) {
            showNegativeBalance(true)
        } else {
            passesActivityLauncher.launch(
                PassesActivity.getIntent(
                    this,
                    mViewModel.getActivePassResponse(),
                    ArrayList()
                )
            )
        }
    }

    private fun showNegativeBalance(
        isFromSideMenu: Boolean = false,
        reservationType: ReservationType? = null
    ) {
        logAnalyticsEventUseCase.invoke("negative_balance_screen")
        bottomSheetsExpanded()
        // Showing the sheet always resets this, so it cannot be hidden until something sets it
        // back to true.
        canHideNegativeBalance = false
        val fragment = NegativeBalanceFragment.getInstance(reservationType)
        supportFragmentManager
            .beginTransaction()
            .runOnCommit {
                // runOnCommit defers this until the fragment is attached, so its views exist when
                // it is filled and the sheet expands. The balance is shown as a positive amount
                // through abs(), and a null balance shows as zero.
                fragment.showNegativeBalance(
                    abs(mViewModel.walletBalanceLiveData.value ?: 0f),
                    mViewModel.getWalletCurrency(),
                    mViewModel.activeAndDefaultPaymentMethod,
                    isFromSideMenu
                )
                negativeBalanceBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            .add(R.id.layout_negative_balance, fragment)
            .commit()
    }

    private fun setScanButtonState(isLoadingState: Boolean) {
        val isButtonLoading =
            isLoadingState || mViewModel.mainButtonStateLiveData.value == MainButtonState.TripInProgress
        onScanButtonEnabledStateChanged(!isButtonLoading)
        setMainButtonLoading(isButtonLoading)
    }

    private fun setMainButtonLoading(isLoading: Boolean) {
        binding.btnMain.apply {
            isClickable = !isLoading
            // 1 = loading, 2 = idle
            currentState = if (isLoading) 1 else 2
        }
    }

    private fun onStartQRCodeScan() {
        // The scan button is disabled but shown idle, not loading, while the scan starts.
        onScanButtonEnabledStateChanged(false)
        setMainButtonLoading(false)
        mViewModel.onStartQRCodeScan()
    }

    private fun setScanButtonMarginBottom(bottomMargin: Int) {
        binding.apply {
            (lytBtnsContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                bottomMargin

            (viewActivePass.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                resources.getDimension(R.dimen.active_pass_bottom_margin).toInt() + bottomMargin

            (viewPassOffer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                bottomMargin + resources.getDimension(R.dimen.active_pass_bottom_margin).toInt()
        }
    }

    private fun showFleetMessage(fleetMessage: FleetMessage) {
        // Fleet messages are not shown during a trip.
        if (mViewModel.isTripInProgress) return
        binding.apply {
            setupLayoutParamsForFleetMessage()
            tvFleetMessage.text = fleetMessage.message
            // The OK button is shown unless the message is explicitly not dismissable
            btnFleetOk.isVisible = (fleetMessage.isDismissable != false).also { isVisible ->
                if (isVisible) {
                    lytFleetMessageBtns.isVisible = true
                }
            }

            btnFleetLearMore.apply {
                if (fleetMessage.hyperlink.isNullOrEmpty()) {
                    setOnClickListener(null)
                    isVisible = false
                } else {
                    isVisible = true
                    showMessage(fleetMessage)
                }
            }
            // The button row is hidden only when neither button is visible.
            if (btnFleetLearMore.isGone && btnFleetOk.isGone) {
                lytFleetMessageBtns.isVisible = false
            }
        }
    }

    private fun setupLayoutParamsForFleetMessage() {
        binding.apply {
            (menuButton.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin =
                    resources.getDimensionPixelSize(R.dimen.menu_icon_with_curfew_margin_top)
            }
            (refreshMap.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin =
                    resources.getDimensionPixelSize(R.dimen.refresh_map_icon_with_curfew_margin_top)
            }
            lytFleetMessage.apply {
                isVisible = true
                (layoutParams as LinearLayout.LayoutParams).apply {
                    topMargin = getStatusBarHeight()
                }
            }
        }
    }

    private fun showMessage(fleetMessage: FleetMessage) {
        binding.apply {
            lytFleetMessageBtns.isVisible = true
            btnFleetLearMore.setOnClickListener {
                try {
                    // Only dismissable messages are hidden and timestamped before the link opens.
                    // Non-dismissable ones stay on screen.
                    if (fleetMessage.isDismissable == true) {
                        mViewModel.hideFleetMessage(System.currentTimeMillis())
                        hideFleetMessageLayout()
                    }
                    openExternalUrl(
                        fleetMessage.hyperlink!!,
                        getString(R.string.learn_more)
                    )
                } catch (exception: NullPointerException) {
                    this@MainActivity.logDebug(exception.message)
                    FirebaseCrashlytics.getInstance()
                        .log("hiding fleet messages layout error: ${exception.message}")
                }
            }
        }
    }

    private fun hideFleetMessageLayout() {
        binding.apply {
            (menuButton.layoutParams as FrameLayout.LayoutParams).apply {
                // The icons keep the lowered offset while the first bonus banner is still showing,
                // because both banners share the top area.
                topMargin =
                    resources.getDimensionPixelSize(
                        if (firstBonusBanner.isGone)
                            R.dimen.menu_icon_without_curfew_margin_top
                        else R.dimen.menu_icon_with_curfew_margin_top
                    )
            }
            (refreshMap.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin =
                    resources.getDimensionPixelSize(
                        if (firstBonusBanner.isGone)
                            R.dimen.refresh_map_icon_without_curfew_margin_top
                        else R.dimen.refresh_map_icon_with_curfew_margin_top
                    )
            }
            lytFleetMessage.isVisible = false
        }
    }

    private fun showFirstBonusBanner() {
        if (mViewModel.isTripInProgress) return
        binding.apply {
            // The margins and text are applied only when the banner goes from hidden to visible.
            // Repeat calls leave it unchanged.
            if (!firstBonusBanner.isVisible) {

                (menuButton.layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin =
                        resources.getDimensionPixelSize(R.dimen.menu_icon_with_curfew_margin_top)
                }
                (refreshMap.layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin =
                        resources.getDimensionPixelSize(R.dimen.refresh_map_icon_with_curfew_margin_top)
                }
                (firstBonusBanner.layoutParams as LinearLayout.LayoutParams).apply {
                    topMargin = getStatusBarHeight()
                }
                // The bonus is kept in minor currency units
                firstBonusMessage.text = getString(
                    R.string.first_bonus_message,
                    getSumWithCurrency(
                        mViewModel.ratePlanCurrency,
                        ((firstBonus ?: 500) / 100f),
                        2
                    )
                )

                firstBonusBanner.isVisible = true
            }
        }
    }

    private fun hideFirstBonusBanner() {
        binding.apply {
            (menuButton.layoutParams as FrameLayout.LayoutParams).apply {
                // This mirrors hideFleetMessageLayout: the lowered offset is kept while the fleet
                // message is still visible.
                topMargin =
                    resources.getDimensionPixelSize(
                        if (lytFleetMessage.isGone)
                            R.dimen.menu_icon_without_curfew_margin_top
                        else R.dimen.menu_icon_with_curfew_margin_top
                    )
            }
            (refreshMap.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin =
                    resources.getDimensionPixelSize(
                        if (lytFleetMessage.isGone)
                            R.dimen.refresh_map_icon_without_curfew_margin_top
                        else R.dimen.refresh_map_icon_with_curfew_margin_top
                    )
            }
            firstBonusBanner.isVisible = false
        }
    }

    private fun getStatusBarHeight(): Int {
        // Above Android 10 no extra status bar offset is applied
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return 0
        }
        var result = 0
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource is missing, and then the offset stays 0.
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun tripInProgressVisible(): Boolean {
        val tripInProgressFragment = getTripInProgressFragment()
        // All three conditions must hold. A fragment that is attached but whose container is
        // hidden does not count as visible.
        return tripInProgressFragment != null && tripInProgressFragment.isAdded && binding.frTripInProgress.isVisible
    }

    private fun continueWithNewUser(showPaymentAfterRegistration: Boolean = true) {
        if (showPaymentAfterRegistration) {
            walletLauncher.launch(
                WalletActivity.getIntent(
                    this,
                    isOpenedFromScan = true
                )
            )
        } else {
            // When payment is skipped, only the active pass view is hidden and no screen opens.
            setActivePassViewVisibility(false)
        }
    }

    private fun updateFleetMessages(fleetMessages: FleetMessage) {
        mViewModel.updateFleetMessages(fleetMessages)
    }

    private fun onLocationUpdate(location: Location) {
        mViewModel.onLocationUpdate(location.toLatLng())
    }

    private fun updateCurrentRequiredAgreementPacket(requiredAgreementPacket: String) {
        mViewModel.setCurrentRequiredAgreementPacket(requiredAgreementPacket = requiredAgreementPacket)
    }

    private fun setScootersAvailable(hasScooters: Boolean) {
        mViewModel.setScootersAvailable(hasScooters)
    }

    fun updateFirstBonusMessage(firstBonus: Int) {
        mViewModel.checkPaymentMethod()
        // This is stored so showFirstBonusBanner uses the real amount instead of its 500 default.
        // For example, 250 displays as 2.50.
        this.firstBonus = firstBonus
        binding.firstBonusMessage.text = getString(
            R.string.first_bonus_message,
            getSumWithCurrency(
                mViewModel.ratePlanCurrency,
                (firstBonus / 100f),
                2
            )
        )
        // Null LiveData values count as false. The text above is updated even when the banner ends
        // up hidden, so a later show uses the current amount.
        if (
            (firstBonus > 0) &&
            (mViewModel.showFirstBonusBanner.value == true) &&
            (mViewModel.isAuthorizedUser().value == true)
        ) {
            showFirstBonusBanner()
        } else {
            hideFirstBonusBanner()
        }
    }
}
