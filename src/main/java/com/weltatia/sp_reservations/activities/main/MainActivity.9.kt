package com.weltatia.sp_reservations.activities.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.consent.IConsentActivity
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.activities.settings.SettingsActivity
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.extensions.getScreenSize
import com.weltatia.sp_reservations.extensions.openExternalUrl
import com.weltatia.sp_reservations.extensions.requestLocation
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.models.AgeVerificationData
import com.weltatia.sp_reservations.push.ClickActionTypes
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.sp_reservations.views_utils.LockableBottomSheetBehavior
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.Receipt

class MainActivity : BaseActivity<MainViewModel>(), MenuItemAdapter.IMenuItemClickListener, IConsentActivity {

    private lateinit var mainHandler: Handler

    private lateinit var dismissPassOfferRunnable: Runnable

    private lateinit var walletLauncher: ActivityResultLauncher<Intent>

    private var oldAppDialogShown = false

    private var negativeBalanceBehavior: LockableBottomSheetBehavior<View>? = null
    private fun checkShowingRateDialogFlow(receipt: Receipt, currentTime: Long) {
        // A receipt without a duration counts as 0. The shown time is saved only when the dialog
        // was actually shown.
        if (mViewModel.checkShownDialogPossibility(receipt.duration ?: 0, currentTime)) {
            showRateFlow()
            mViewModel.updateRateDialogShownTime(currentTime)
        }
    }

    private fun setIxrerexLevel(ageVerificationData: AgeVerificationData) {
        mViewModel.onAgeVerificationData(ageVerificationData)
    }

    private fun onPassOffersUpdated(passOffers: List<PassOffer>) {
        mViewModel.onPassOffersUpdated(passOffers)
    }

    private fun showRateFlow() {
        showAlert(
            R.string.rate_app_dialog_title,
            R.string.rate_app_dialog_message,
            R.string.rate_app_dialog_positive,
            R.string.rate_app_dialog_negative,
            { dialog, _ ->
                dialog.dismiss()
                // The market: scheme opens the store app; when no app handles it, the same listing
                // is opened as an https page in a browser instead.
                try {
                    startActivity(rateIntentForUrl("market://details"))
                } catch (e: ActivityNotFoundException) {
                    startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
                }
            }
        )
    }

    private fun rateIntentForUrl(url: String): Intent {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(String.format("%s?id=%s", url, "com.weltatia.link"))
        )
        // NO_HISTORY keeps the store page off the back stack; NEW_DOCUMENT with MULTIPLE_TASK
        // opens it in its own task, apart from this app's.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        return intent
    }

    private fun updateCurrency(currency: String) {
        mViewModel.setRatePlanCurrency(currency)
        updateMenuItemsOnConnectionAvailable()

        if (binding.firstBonusBanner.visibility == View.VISIBLE) {
            showFirstBonusBanner()
        }
    }

    private fun updateRefreshMapButtonVisibility(visibility: Int, loading: Boolean = false) {
        with(binding.refreshMap) {
            setVisibility(
                if (mViewModel.isTripInProgress()) View.GONE
                else visibility
            )
            // 1 shows the loader, 2 hides it
            setCurrentState(if (loading) 1 else 2)
        }
    }

    private fun showUseRecommendVersionDialog() {
        showAlert(
            R.string.recommended_version_dialog_title,
            -1,
            R.string.recommended_version_dialog_positive,
            R.string.recommended_version_dialog_negative,
            { dialog, _ ->
                if (dialog != null) {
                    dialog.dismiss()
                }
                try {
                    startActivity(rateIntentForUrl("market://details"))
                } catch (e: ActivityNotFoundException) {
                    startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
                }
            },
            true
        )
    }

    private fun showUpdateAppDialog() {
        if (oldAppDialogShown) return

        // Set before showing so repeated calls cannot stack a second copy of this dialog.
        oldAppDialogShown = true
        showAlert(
            R.string.minimum_version_dialog_title,
            R.string.minimum_version_dialog_message,
            R.string.minimum_version_dialog_positive,
            -1,
            { dialog, _ ->
                if (dialog != null) {
                    dialog.dismiss()
                }
                // Cleared on the positive click so the dialog can be shown again if the app is
                // still below the minimum version.
                oldAppDialogShown = false
                try {
                    startActivity(rateIntentForUrl("market://details"))
                } catch (e: ActivityNotFoundException) {
                    startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
                }
            },
            false
        )
    }

    fun applyShadowBottomMargin(value: Float = 1f) {
        if (binding.shadow.layoutParams is ViewGroup.MarginLayoutParams) {
            // Example: value 1, sheet height 300 px and a 48 px dimension give a bottom margin of
            // 252 px. Before layout the height is 0, which gives a negative margin.
            val bottomMargin =
                (value * binding.layoutNegativeBalance.height - resources.getDimension(R.dimen.offset24)).toInt()
            val p = binding.shadow.layoutParams as ViewGroup.MarginLayoutParams
            p.bottomMargin = bottomMargin
            // Reassigning the params is what requests a new layout with the changed margin.
            binding.shadow.layoutParams = p
        }
    }

    override fun onConnectionLost() {
        // Views are changed here, so the work runs on the UI thread whatever thread reports the
        // change.
        runOnUiThread {
            onConnectionStateChanged(false)
            //update menu items
            binding.customNavigationView.updateMenuItems(
                if (mViewModel.isAuthorizedUser.value == true) getMenuForAuthorizedUserOffline() else getMenuForNotAuthorizedUserOffline()
            )
        }
    }

    override fun onConnectionAvailable() {
        // The view models are told on the calling thread; only the view updates are posted to the
        // UI thread.
        mViewModel.onConnectionAvailable()
        mSharedViewModel.onConnectionAvailable()
        runOnUiThread {
            onConnectionStateChanged(true)
            //update menu items
            updateMenuItemsOnConnectionAvailable()
        }
    }

    private fun onConnectionStateChanged(connectionAvailable: Boolean) {
        with(binding) {
            onScanButtonEnabledStateChanged(connectionAvailable)

            offlineView.visibility = if (connectionAvailable) View.GONE else View.VISIBLE

            // Open drawers are closed because their menu items are about to be replaced.
            drawerLayout.closeDrawers()
            btnMain.setButtonEnabled(connectionAvailable)
            btnMain.background = ContextCompat.getDrawable(
                this@MainActivity, if (connectionAvailable) {
                    R.drawable.bg_btn_scan_enabled
                } else {
                    R.drawable.bg_btn_scan_disabled
                }
            )
            btnGroupRide.setButtonEnabled(connectionAvailable)
            refreshMap.apply {
                setButtonEnabled(connectionAvailable)
                setTypeFace(R.font.roboto_bold)
            }

        }
        //notify fragments
        supportFragmentManager.fragments.forEach {
            // Only fragments extending BaseFragment get the connection callbacks.
            if (it is BaseFragment) {
                if (connectionAvailable) {
                    it.onConnectionAvailable()
                } else {
                    it.onConnectionLost()
                }
            }
        }
    }

    private fun updateMenuItemsOnConnectionAvailable() {
        val isAuth = mViewModel.isAuthorizedUser.value == true
        //update menu items
        binding.customNavigationView.updateMenuItems(
            if (isAuth && mViewModel.isTripInProgress()) {
                getMenuForAuthorizedUserInTrip()
            } else if (isAuth) {
                getMenuForAuthorizedUser()
            } else {
                getMenuForNotAuthorizedUser()
            }
        )
    }

    private fun onSuccessfulNegativeBalancePayment(isFromSideMenu: Boolean, reservationType: ReservationType) {
        hideNegativeBalance()
        mViewModel.onSuccessfulNegativeBalancePayment()
        // A payment started from the side menu only hides the sheet; otherwise the ride action
        // that needed the payment is resumed.
        if (isFromSideMenu) return
        if (reservationType == ReservationType.GROUP_RESERVATION) {
            onGroupRideButtonClicked()
        } else {
            onStartQRCodeScan()
        }
    }

    private fun updateShadowBottomMargin() {
        // Waits 500 ms so the sheet height is read after it has been laid out.
        binding.root.postDelayed({ applyShadowBottomMargin(1f) }, 500)
    }

    private fun blockScreen(blockScreen: Boolean) {
        with(binding) {
            // Blocking disables the menu button, locks the drawer closed, disables every view in
            // the container and stops the sheet from being swiped.
            menuButton.isEnabled = !blockScreen
            drawerLayout.setDrawerLockMode(if (blockScreen) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
            enableDisableViewGroup(container, !blockScreen)
        }
        negativeBalanceBehavior?.setSwipeEnabled(!blockScreen)
    }

    /**
     * Recurses through nested groups; the group passed in keeps its own enabled state, only its
     * descendants change.
     */
    private fun enableDisableViewGroup(viewGroup: ViewGroup, enabled: Boolean) {
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val view = viewGroup.getChildAt(i)
            view.isEnabled = enabled
            if (view is ViewGroup) {
                enableDisableViewGroup(view, enabled)
            }
        }
    }

    private fun onScanButtonEnabledStateChanged(enabled: Boolean) {
        mSharedViewModel.setScanEnabled(enabled)
    }

    private fun setPassOfferViewVisibility(visible: Boolean) {
        // The offer banner is shown only when the main button is in ScanAllowed; a missing state
        // counts as not set up.
        mViewModel.setPassOfferViewVisibility(visible && userSetupIsCompleted())
    }

    private fun setActivePassViewVisibility(visible: Boolean) {
        binding.viewActivePass.visibility = if (visible && userSetupIsCompleted()) View.VISIBLE else View.GONE
    }

    private fun userSetupIsCompleted(): Boolean =
        mViewModel.mainButtonStateLiveData.value?.let { it == MainButtonState.ScanAllowed } ?: false

    private fun showPassOfferBanner() {
        val isShowable = mViewModel.isPassAdViewShowable()
        setPassOfferViewVisibility(isShowable)
        if (isShowable) {
            logAnalyticsEventUseCase.invoke("display_pass_widget_home")
            // The banner hides itself after the duration from remote config.
            mainHandler.postDelayed(dismissPassOfferRunnable, remoteConfig.getShowPassBannerDuration())
        }
    }

    fun hideNegativeBalance() {
        // When the menu button is disabled the screen is blocked, and the sheet is left as it is.
        if (negativeBalanceBehavior?.state != BottomSheetBehavior.STATE_COLLAPSED && binding.menuButton.isEnabled) {
            negativeBalanceBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            binding.shadow.visibility = View.GONE
        }
    }

    private fun showParkingBonus(bonus: Int, currency: String?) {
        binding.root.postDelayed(
            {
                // The bonus is divided by 100 and shown with two decimals, e.g. 250 becomes 2.50
                // in the given currency. Zero shows a warning instead.
                val bool = bonus != 0
                logAnalyticsEventUseCase.invoke(if (bool) "bonus_awarded_incentivized_parking" else "bonus_not_awarded_incentivized_parking")
                // The toast sits a fixed offset above the bottom of the screen.
                val offset: Int = getScreenSize().y - resources.getDimensionPixelSize(R.dimen.offset22)
                if (bool) {
                    val sum = getString(R.string.parking_credit, getSumWithCurrency(currency, bonus / 100f, 2))

                    FiveSecondsToast.showSuccessWithIcon(this, sum, offset)
                } else {
                    val text = getString(R.string.no_parking_credit)

                    FiveSecondsToast.showWarning(this, text, offset)
                }
            }, 200
        )
    }

    private fun handlePushClickEvent(clickAction: String?, clickActionData: String?) {
        // Push clicks are ignored while the rider is in a trip. A null or empty action, or an
        // unknown one, does nothing, and actions match without regard to case.
        if (mViewModel.isRiderInATrip()) {
            return
        }
        if (!TextUtils.isEmpty(clickAction)) {
            if (clickAction.equals(ClickActionTypes.WALLET.type, ignoreCase = true)) {
                logAnalyticsEventUseCase.invoke("push_wallet")
                walletLauncher.launch(WalletActivity.getIntent(this))
            } else if (clickAction.equals(ClickActionTypes.PASSES.type, ignoreCase = true)) {
                logAnalyticsEventUseCase.invoke("push_passes")
                handlePassesDeepLink(clickActionData)
            } else if (clickAction.equals(ClickActionTypes.PROMO.type, ignoreCase = true)) {
                logAnalyticsEventUseCase.invoke("push_promo")
                // The promo data is passed on as is, even when null.
                walletLauncher.launch(WalletActivity.getIntent(this, 0, false, false, true, clickActionData))
            } else if (clickAction.equals(ClickActionTypes.URL.type, ignoreCase = true)) {
                clickActionData?.run {
                    // Links under these two prefixes open inside the app; any other link goes to
                    // whatever app handles ACTION_VIEW.
                    if (startsWith("https://www.company.example/") or startsWith("https://www.brand.example/")) {
                        openExternalUrl(clickActionData, getString(R.string.app_name))
                        logAnalyticsEventUseCase.invoke("push_internal_url")
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(clickActionData)
                        startActivity(intent)
                        logAnalyticsEventUseCase.invoke("push_external_url")
                    }

                }
            } else if (clickAction.equals(ClickActionTypes.SCAN.type, ignoreCase = true)) {
                clickActionData?.run {
                    scanShortcodeFromExternal(clickActionData)
                }
            } else if (clickAction.equals(ClickActionTypes.SETTINGS.type, ignoreCase = true)) {
                logAnalyticsEventUseCase("push_settings")
                startActivity(Intent(this, SettingsActivity::class.java))
            }
        }
    }

    private fun handlePassesDeepLink(clickActionData: String?) {
        // Null or blank data requests passes with mode 1, any other data with mode 2.
        var passOfferDeeplink = clickActionData != null
        clickActionData?.run {
            if (isBlank()) passOfferDeeplink = false
        }
        requestLocation {
            // Without a location fix no passes request is made.
            it?.let { loc ->
                mViewModel.getLatestPassesInfo(loc.latitude, loc.longitude, if (passOfferDeeplink) 2 else 1)
            }
        }
    }

    private fun launchReportIssuePrefilled(reportEventSource: String, scooterId: String? = null) {
        // Trip details go into the report only while the trip-in-progress view is showing.
        val trip = if (tripInProgressVisible()) {
            (tripInProgressFragment)?.getTripDetailsForReportIssue()
        } else {
            null
        }
        openExternalUrl(
            mViewModel.createUrlForReportIssueFlow(trip),
            getString(R.string.menu_option_report_issue),
            true,
        )
        logAnalyticsEventUseCase(reportEventSource, Properties().apply {
            // The scooter id property is added only when one is given.
            scooterId?.also {
                putValue("scooter_id", scooterId)
            }
        })
    }

    private fun bottomSheetsExpanded() {
        setActivePassViewVisibility(false)
        setPassOfferViewVisibility(false)
        setBottomButtonsVisibility(View.INVISIBLE)
    }

    private fun bottomSheetsCollapsed() {
        // During a trip the bottom buttons stay hidden after the sheets collapse.
        if (mViewModel.isTripInProgress()) {
            return
        }
        binding.btnMain.visibility = View.VISIBLE
        setupGroupRideButton()

        if (!mViewModel.isPassActive()) {
            return
        }

        // Pass views are refreshed only when a pass is active and scanning is allowed; otherwise
        // the offer banner stays hidden.
        if (mViewModel.mainButtonStateLiveData.value?.let { it == MainButtonState.ScanAllowed } == true) {
            updatePassViews()
        } else {
            setPassOfferViewVisibility(false)
        }
    }
}
