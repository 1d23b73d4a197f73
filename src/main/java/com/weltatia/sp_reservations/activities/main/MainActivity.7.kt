package com.weltatia.sp_reservations.activities.main

import android.content.Intent
import android.location.Location
import android.view.Gravity
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.ContentActivity
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.consent.IConsentActivity
import com.weltatia.sp_reservations.activities.group_ride_agreement.HostAgreementActivity
import com.weltatia.sp_reservations.activities.history.HistoryActivity
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.activities.settings.SettingsActivity
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.enums.MenuOption
import com.weltatia.sp_reservations.enums.Passes
import com.weltatia.sp_reservations.enums.ZoneIndex
import com.weltatia.sp_reservations.fragments.map.MapFragment
import com.weltatia.sp_reservations.models.ActiveReservationWrapper
import com.weltatia.sp_reservations.models.AgeVerificationData
import com.weltatia.sp_reservations.models.MenuItem
import com.weltatia.sp_reservations.models.NegativeBalancePayoffResult
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.superreservations.handlers.LogoutReason
import com.weltatia.superreservations.response.FleetMessage
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.wrapper.ReservationWrapper

class MainActivity : BaseActivity<MainViewModel>(), MenuItemAdapter.IMenuItemClickListener,
    IConsentActivity {

    /**
     * Stays null until a first card bonus is known. The wallet is then opened with 0 in its place.
     */
    private var firstBonus: Int? = null

    private val wifiApiErrorObserver: Observer<Int>

    private val drawerLayoutListener: DrawerLayout.DrawerListener
    private val settingsLauncher: ActivityResultLauncher<Intent>
    private val walletLauncher: ActivityResultLauncher<Intent>
    private val hostAgreementLauncher: ActivityResultLauncher<Intent>

    /**
     * Each observer is a val, so the same instance is registered once in initializeObservers and
     * stays in use for the activity's lifetime.
     */
    private val authorizationObserver: Observer<Boolean>
    private val messagesObserver: Observer<FleetMessage>
    private val walletBalanceObserver: Observer<Float>
    private val isRideZoneObserver: Observer<ZoneIndex>
    private val showFirstBonusBannerObserver: Observer<Boolean>
    private val emailVerificationObserver: Observer<Boolean>
    private val minimumVersionObserver: Observer<Boolean>
    private val recommendedVersionObserver: Observer<Boolean>
    private val isExplicitConsentObserver: Observer<SingleEvent<Boolean>>
    private val showUpdatedTermsAndConditionsOrPrivacyPolicyObserver: Observer<Int>
    private val isEmeaFleetObserver: Observer<SingleEvent<Boolean>>
    private val isPassesEnabledObserver: Observer<Pair<Boolean, Passes>>
    private val passOfferObserver: Observer<SingleEvent<Boolean>>
    private val showPassesDeepLinkObserver: Observer<SingleEvent<Int>>
    private val openMenuObserver: Observer<SingleEvent<Unit>>
    private val endTripObserver: Observer<SingleEvent<EndTripData>>
    private val reservationEndedExternallyObserver: Observer<SingleEvent<Pair<ReservationWrapper<*>, ReservationType>>>
    private val checkPermissionAndStartObserver: Observer<SingleEvent<Unit>>
    private val latestRideInProgressObserver: Observer<SingleEvent<ActiveReservationWrapper>>
    private val logoutReasonObserver: Observer<SingleEvent<LogoutReason>>
    private val mainButtonStateObserver: Observer<MainButtonState>
    private val updateRefreshButtonVisibilityObserver: Observer<SingleEvent<Pair<Int, Boolean>>>
    private val hideNegativeBalanceObserver: Observer<SingleEvent<Unit>>
    private val updateCurrencyObserver: Observer<SingleEvent<String>>
    private val setRequiredIxrerexLevelObserver: Observer<SingleEvent<AgeVerificationData>>
    private val updateFirstCardBonusLDObserver: Observer<SingleEvent<Int>>
    private val onPassOffersUpdatedObserver: Observer<SingleEvent<List<PassOffer>>>
    private val updateCurrentRequiredAgreementPacketObserver: Observer<SingleEvent<String>>
    private val updateFleetMessagesObserver: Observer<SingleEvent<FleetMessage>>
    private val locationUpdateObserver: Observer<SingleEvent<Location>>
    private val bottomSheetsCollapsedObserver: Observer<SingleEvent<Unit>>
    private val groupRideButtonEnabledObserver: Observer<Boolean>
    private val setScootersAvailableObserver: Observer<SingleEvent<Boolean>>
    private val launchReportIssuePrefilledObserver: Observer<SingleEvent<String>>
    private val setScanButtonMarginBottomLDObserver: Observer<SingleEvent<Int>>
    private val successfulNegativeBalancePaymentObserver: Observer<SingleEvent<NegativeBalancePayoffResult>>
    private val updateShadowBottomMarginObserver: Observer<SingleEvent<Unit>>
    private val blockScreenObserver: Observer<SingleEvent<Boolean>>
    private val mapClickObserver: Observer<Unit>

    private fun initializeObservers() {
        // Inside apply, this is the view model, so the activity must be named as this@MainActivity
        // to act as the lifecycle owner. Every observer is then dropped when the activity is
        // destroyed.
        mViewModel.apply {
            isAuthorizedUser.observe(this@MainActivity, authorizationObserver)
            mainButtonStateLiveData.observe(this@MainActivity, mainButtonStateObserver)
            fleetMessages.observe(this@MainActivity, messagesObserver)
            walletBalanceLiveData.observe(this@MainActivity, walletBalanceObserver)
            zoneIsRide.observe(this@MainActivity, isRideZoneObserver)
            showFirstBonusBanner.observe(this@MainActivity, showFirstBonusBannerObserver)
            emailVerificationStatus.observe(this@MainActivity, emailVerificationObserver)
            minimumVersion.observe(this@MainActivity, minimumVersionObserver)
            recommendedVersion.observe(this@MainActivity, recommendedVersionObserver)
            isExplicitConsent.observe(this@MainActivity, isExplicitConsentObserver)
            showUpdatedTermsAndConditionsOrPrivacyPolicy.observe(
                this@MainActivity,
                showUpdatedTermsAndConditionsOrPrivacyPolicyObserver
            )
            isEmeaFleet.observe(this@MainActivity, isEmeaFleetObserver)
            isPassesEnabled.observe(this@MainActivity, isPassesEnabledObserver)
            passOfferAvailableLD.observe(this@MainActivity, passOfferObserver)
            showPassesDeepLink.observe(this@MainActivity, showPassesDeepLinkObserver)
            openMenuLiveData.observe(this@MainActivity, openMenuObserver)
            endTripLiveData.observe(this@MainActivity, endTripObserver)
            reservationEndedExternallyLiveData.observe(
                this@MainActivity,
                reservationEndedExternallyObserver
            )
            checkPermissionAndStartLiveData.observe(
                this@MainActivity,
                checkPermissionAndStartObserver
            )
            latestRideInProgressLD.observe(this@MainActivity, latestRideInProgressObserver)
            wifiApiError.observe(this@MainActivity, wifiApiErrorObserver)
            logoutReasonMessage.observe(this@MainActivity, logoutReasonObserver)
            groupRideButtonEnabledLD.observe(this@MainActivity, groupRideButtonEnabledObserver)
        }
        // These events come from the view model shared with the fragments, such as the map, rather
        // than from this screen's own view model.
        mSharedViewModel.apply {
            updateRefreshMapButtonVisibilityLD.observe(
                this@MainActivity,
                updateRefreshButtonVisibilityObserver
            )
            hideNegativeBalanceLD.observe(this@MainActivity, hideNegativeBalanceObserver)
            updateCurrencyLD.observe(this@MainActivity, updateCurrencyObserver)
            setRequiredIxrerexLevelLD.observe(this@MainActivity, setRequiredIxrerexLevelObserver)
            updateFirstCardBonusLD.observe(this@MainActivity, updateFirstCardBonusLDObserver)
            onPassOffersUpdatedLD.observe(this@MainActivity, onPassOffersUpdatedObserver)
            updateCurrentRequiredAgreementPacketLD.observe(
                this@MainActivity,
                updateCurrentRequiredAgreementPacketObserver
            )
            updateFleetMessageLD.observe(this@MainActivity, updateFleetMessagesObserver)
            locationUpdateLD.observe(this@MainActivity, locationUpdateObserver)
            bottomSheetsCollapsedLD.observe(this@MainActivity, bottomSheetsCollapsedObserver)
            setScootersAvailableLD.observe(this@MainActivity, setScootersAvailableObserver)
            launchReportIssuePrefilledLD.observe(
                this@MainActivity,
                launchReportIssuePrefilledObserver
            )
            setScanButtonMarginBottomLD.observe(
                this@MainActivity,
                setScanButtonMarginBottomLDObserver
            )
            mapClickEvent.observe(this@MainActivity, mapClickObserver)
        }
        // Negative balance payoff results and screen blocking arrive from their own shared view
        // model.
        negativeBalanceSharedViewModel.apply {
            successfulNegativeBalancePaymentLD.observe(this@MainActivity, successfulNegativeBalancePaymentObserver)
            updateShadowBottomMarginLiveData.observe(this@MainActivity, updateShadowBottomMarginObserver)
            blockScreenLiveData.observe(this@MainActivity, blockScreenObserver)
        }
    }

    private fun initializeClickListeners() {
        binding.drawerLayout.addDrawerListener(drawerLayoutListener)
        binding.menuButton.setOnClickListener {
            openMenu()
        }
        // The banner is hidden before the pass screen opens, and the offer value is updated
        // afterwards, so the banner does not reappear on return.
        binding.viewPassOffer.setOnClickListener {
            setPassOfferViewVisibility(false)
            showPassScreen()
            logAnalyticsEventUseCase("tapped_learn_more_pass_offer_banner")
            mViewModel.updatePassOfferValue()
        }
        binding.refreshMap.setButtonWithLoaderListener(object :
            ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                // The view model is notified of every refresh tap, while the loader and the shared
                // view model refresh below run only when the fragment tagged with the ride menu
                // option is a MapFragment.
                val currentFragment = supportFragmentManager.findFragmentByTag(getString(R.string.menu_option_ride))
                mViewModel.onRefreshMapButtonClick()

                if (currentFragment !is MapFragment) return

                // Keep the button's current size and margins, centered horizontally, while it shows the loader
                val layoutParams = binding.refreshMap.layoutParams as FrameLayout.LayoutParams
                // width and height are the measured pixel sizes, so wrap or match sizing is
                // replaced by fixed values here; before the first layout both are 0.
                val params = FrameLayout.LayoutParams(binding.refreshMap.width, binding.refreshMap.height)
                params.topMargin = layoutParams.topMargin
                params.leftMargin = layoutParams.leftMargin
                params.rightMargin = layoutParams.rightMargin
                params.bottomMargin = layoutParams.bottomMargin
                // This replaces any gravity the button had before, so the button stays centered
                // horizontally while the loader runs.
                params.gravity = Gravity.CENTER_HORIZONTAL
                binding.refreshMap.layoutParams = params

                binding.refreshMap.setCurrentState(1)
                // The shared view model is told after the button has switched state, so fragments
                // observing it see the refresh once the loader is showing.
                mSharedViewModel.onRefreshMapButtonClick()
            }
        })

        binding.btnFleetOk.setOnClickListener {
            // The dismissal time is passed in milliseconds since the epoch.
            mViewModel.hideFleetMessage(System.currentTimeMillis())
            hideFleetMessageLayout()
        }

        binding.addCardButton.setOnClickListener {
            // Falls back to 0 when no first bonus has been received.
            walletLauncher.launch(WalletActivity.getIntent(this, firstBonus ?: 0, true))
        }
        binding.btnGroupRide.setButtonWithLoaderListener(object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                // A negative balance blocks starting a group ride. The negative balance screen is
                // shown for a group reservation instead of the host agreement.
                if (mViewModel.isNegativeBalance) {
                    showNegativeBalance(false, ReservationType.GROUP_RESERVATION)
                } else {
                    onGroupRideButtonClicked()
                }
            }
        })
    }

    private fun onGroupRideButtonClicked() {
        logAnalyticsEventUseCase("click_home_group_rides")
        hostAgreementLauncher.launch(HostAgreementActivity.getIntent(this))
    }

    /**
     * Builds the drawer menu for a signed-in user. Items appear in the order they are added, and
     * every item can be tapped.
     */
    private fun getMenuForAuthorizedUser(): ArrayList<MenuItem> {
        val items = arrayListOf<MenuItem>()
        items.add(
            MenuItem(
                header = MenuOption.WALLET.getTitle(),
                canBeClicked = true,
                value = getString(
                    R.string.total_usd,
                    getSumWithCurrency(mViewModel.walletCurrency, mViewModel.walletBalanceLiveData.value ?: 0f, 2)
                )
            )
        )
        // The Passes item is listed only when the navigation view holds a pass type other than
        // NONE, and it shows that type as its value.
        if (binding.customNavigationView.getPassType() != Passes.NONE) {
            items.add(
                MenuItem(
                    header = MenuOption.PASSES.getTitle(),
                    canBeClicked = true,
                    value = binding.customNavigationView.getPassType()
                )
            )
        }
        items.add(
            MenuItem(
                header = MenuOption.HISTORY.getTitle(),
                canBeClicked = true
            )
        )
        items.add(
            MenuItem(
                header = MenuOption.HELP.getTitle(),
                canBeClicked = true
            )
        )
        items.add(
            MenuItem(
                header = MenuOption.REPORT_ISSUE.getTitle(),
                canBeClicked = true
            )
        )
        // Link Up is never offered to EMEA fleets.
        if (!binding.customNavigationView.getEmeaFleet()) {
            items.add(
                MenuItem(
                    header = MenuOption.LINK_UP.getTitle(),
                    canBeClicked = true
                )
            )
        }
        items.add(
            MenuItem(
                header = MenuOption.SETTINGS.getTitle(),
                canBeClicked = true
            )
        )
        return items
    }

    /**
     * Same items and order as the signed-in menu, but during a trip only Help and Report Issue can
     * be tapped.
     */
    private fun getMenuForAuthorizedUserInTrip(): ArrayList<MenuItem> {
        val items = arrayListOf<MenuItem>()
        items.add(
            MenuItem(
                header = MenuOption.WALLET.getTitle(),
                canBeClicked = false,
                value = getString(
                    R.string.total_usd,
                    getSumWithCurrency(mViewModel.walletCurrency, mViewModel.walletBalanceLiveData.value ?: 0f, 2)
                )
            )
        )
        if (binding.customNavigationView.getPassType() != Passes.NONE) {
            items.add(
                MenuItem(
                    header = MenuOption.PASSES.getTitle(),
                    canBeClicked = false,
                    value = binding.customNavigationView.getPassType()
                )
            )
        }
        items.add(
            MenuItem(
                header = MenuOption.HISTORY.getTitle(),
                canBeClicked = false
            )
        )
        items.add(
            MenuItem(
                header = MenuOption.HELP.getTitle(),
                canBeClicked = true
            )
        )
        items.add(
            MenuItem(
                header = MenuOption.REPORT_ISSUE.getTitle(),
                canBeClicked = true
            )
        )
        if (!binding.customNavigationView.getEmeaFleet()) {
            items.add(
                MenuItem(
                    header = MenuOption.LINK_UP.getTitle(),
                    canBeClicked = false
                )
            )
        }
        items.add(
            MenuItem(
                header = MenuOption.SETTINGS.getTitle(),
                canBeClicked = false
            )
        )
        return items
    }

    /**
     * Building this menu also hides the active pass and pass offer views, since a signed-out user
     * has neither.
     */
    private fun getMenuForNotAuthorizedUser(): ArrayList<MenuItem> {
        setActivePassViewVisibility(false)
        setPassOfferViewVisibility(false)
        val items = arrayListOf<MenuItem>()
        items.add(
            MenuItem(
                header = MenuOption.HELP.getTitle(),
                canBeClicked = true
            )
        )
        items.add(
            MenuItem(
                header = MenuOption.JOIN.getTitle(),
                canBeClicked = true
            )
        )
        items.add(
            MenuItem(
                header = MenuOption.SIGN_IN.getTitle(),
                canBeClicked = true
            )
        )
        return items
    }


    /**
     * Same three items as the signed-out menu, none of them tappable while offline. Unlike the
     * online version, this leaves the pass views as they are.
     */
    private fun getMenuForNotAuthorizedUserOffline(): ArrayList<MenuItem> {
        val items = arrayListOf<MenuItem>()
        items.add(
            MenuItem(
                header = MenuOption.HELP.getTitle(),
                canBeClicked = false
            )
        )
        items.add(
            MenuItem(
                header = MenuOption.JOIN.getTitle(),
                canBeClicked = false
            )
        )
        items.add(
            MenuItem(
                header = MenuOption.SIGN_IN.getTitle(),
                canBeClicked = false
            )
        )
        return items
    }

    /**
     * Same items and order as the signed-in menu, with every item disabled while offline.
     */
    private fun getMenuForAuthorizedUserOffline(): ArrayList<MenuItem> {
        val items = arrayListOf<MenuItem>()
        items.add(
            MenuItem(
                header = MenuOption.WALLET.getTitle(),
                canBeClicked = false,
                value = getString(
                    R.string.total_usd,
                    getSumWithCurrency(mViewModel.walletCurrency, mViewModel.walletBalanceLiveData.value ?: 0f, 2)
                )
            )
        )
        if (binding.customNavigationView.getPassType() != Passes.NONE) {
            items.add(
                MenuItem(
                    header = MenuOption.PASSES.getTitle(),
                    canBeClicked = false,
                    value = binding.customNavigationView.getPassType()
                )
            )
        }
        items.add(
            MenuItem(
                header = MenuOption.HISTORY.getTitle(),
                canBeClicked = false
            )
        )
        items.add(
            MenuItem(
                header = MenuOption.HELP.getTitle(),
                canBeClicked = false
            )
        )
        items.add(
            MenuItem(
                header = MenuOption.REPORT_ISSUE.getTitle(),
                canBeClicked = false
            )
        )
        if (!binding.customNavigationView.getEmeaFleet()) {
            items.add(
                MenuItem(
                    header = MenuOption.LINK_UP.getTitle(),
                    canBeClicked = false
                )
            )
        }
        items.add(
            MenuItem(
                header = MenuOption.SETTINGS.getTitle(),
                canBeClicked = false
            )
        )
        return items
    }

    /**
     * Routes a tapped menu item to its screen. Join and Sign In share one flow. Every option
     * without its own branch, such as Help or Link Up, opens ContentActivity with the option
     * itself.
     */
    private fun replaceNeededFragment(menuOption: MenuOption) {
        when (menuOption) {
            MenuOption.JOIN, MenuOption.SIGN_IN -> signIn()
            MenuOption.WALLET -> {
                // A negative balance sends the user to the negative balance screen for a single
                // reservation instead of the wallet.
                if (mViewModel.isNegativeBalance) {
                    showNegativeBalance(true, ReservationType.SINGLE_RESERVATION)
                } else {
                    walletLauncher.launch(WalletActivity.getIntent(this))
                }
            }
            MenuOption.HISTORY -> startActivity(HistoryActivity.getIntent(this))
            MenuOption.REPORT_ISSUE -> {
                launchReportIssuePrefilled("tapping_report_issue_menu")
            }
            // Settings and the wallet are opened through result launchers so that their results
            // come back to this activity. History and content screens are started without a
            // result.
            MenuOption.SETTINGS -> settingsLauncher.launch(SettingsActivity.getIntent(this))
            MenuOption.PASSES -> showPassScreen()
            else -> {
                startActivity(ContentActivity.getIntent(this, menuOption))
            }
        }
    }
}
