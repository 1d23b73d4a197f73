package com.weltatia.sp_reservations.activities.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.age_verification.AgeVerificationActivity
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.consent.IConsentActivity
import com.weltatia.sp_reservations.activities.history.HistoryActivity
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.enums.MenuOption
import com.weltatia.sp_reservations.extensions.getSettingsIntent
import com.weltatia.sp_reservations.extensions.isMissingCameraPermission
import com.weltatia.sp_reservations.extensions.shouldShowUIForCameraPermissionRequest
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.models.IxrerexLevel
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.sp_reservations.widget.ShowReceiptDialog
import com.weltatia.sp_reservations.widget.dialog_fullscreen.ProgressDialog
import com.weltatia.superreservations.extensions.getParcelableArrayExtraValue
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.Message
import com.weltatia.superreservations.response.Receipt
import com.weltatia.superreservations.response.Reservation

class MainActivity : BaseActivity<MainViewModel>(), MenuItemAdapter.IMenuItemClickListener, IConsentActivity {
    private val groupReceiptLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Results from the group receipt screen go through the same receipt and fault check as
            // other receipts.
            getReceiptAndCheckForParkingPhoto(it)
        }
    private val ageVerificationLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { }
    private val walletLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { }

    private lateinit var progressDialog: ProgressDialog
    private var receiptDialog: ShowReceiptDialog? = null

    private var firstBonus: Int? = null
    
    /*
        Shows the receipt from the result, if there is one,
        then checks the reservation messages for a trip ended by fault.
    */
    private fun getReceiptAndCheckForParkingPhoto(result: ActivityResult?) {
        // The receipt and the fault check are independent: either can run without the other. A
        // null result or null data skips both.
        result?.data?.getParcelableExtraValue(
            "com.weltatia.sp_reservations.EXTRAS_RECEIPT_RESPONSE",
            Receipt::class.java
        )?.let {
            showReceipt(it)
        }
        result?.data?.let {
            it.getParcelableArrayExtraValue(
                "com.weltatia.sp_reservations.RESERVATION_MESSAGES",
                Message::class.java
            )?.let { messages ->
                mViewModel.checkReservationEndedByFault(messages.toList())
            }
        }
    }

    private fun showGroupReceipt(receipt: Receipt, groupResponse: GroupReservation) {
        groupReceiptLauncher.launch(HistoryActivity.getIntent(this, receipt, groupResponse))
    }

    private fun showReceipt(receipt: Receipt) {
        // The progress dialog is dismissed before the duplicate check, so even a dropped receipt
        // clears the loading overlay.
        progressDialog.dismiss()

        // Only one receipt dialog is shown at a time; a receipt that arrives while one is open is
        // dropped. The reference is cleared in the dismiss listener, so the next receipt can show.
        if (receiptDialog != null) return

        receiptDialog = ShowReceiptDialog(this, true).apply {
            setOnReceiptDialogListener(object : ShowReceiptDialog.OnReceiptDialogListener {
                override fun onReportIssueClicked(scooterId: String) {
                    launchReportIssuePrefilled(
                        reportEventSource = "tapping_report_issue_receipt",
                        scooterId = scooterId
                    )
                }
            })

            setOnDismissListener {
                // The rate flow runs first with the dismiss time, then the reference is released
                // for the next receipt.
                checkShowingRateDialogFlow(receipt, System.currentTimeMillis())
                receiptDialog = null
            }

            // The bonus is truncated by toInt(), e.g. 2.75 becomes 2. The currency falls back to
            // "USD" when the receipt has no rate plan. No show listener is set when there is no
            // bonus.
            receipt.parkingBonus?.toInt()?.let { bonus ->
                val currency = receipt.ratePlan?.currency ?: "USD"
                setOnShowListener { showParkingBonus(bonus, currency) }
            }

            // All listeners are attached before show(), so the parking bonus appears once the
            // dialog is visible.
            show(receipt)

            braze.logEvent("end_trip_receipt_viewed")
        }
    }

    private val settingsResultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Returning from settings gives no usable result, so the camera permission is checked
            // again directly.
            if (!isMissingCameraPermission()) {
                onStartQRCodeScan()
            } else {
                showCameraAccessDialog()
            }
        }

    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        val cameraGranted = results[Manifest.permission.CAMERA] == true
        if (cameraGranted) {
            onStartQRCodeScan()
        } else {
            cameraAccessRequiredDialog()
        }
    }

    private fun showCameraAccessDialog() {
        showAlert(
            R.string.decribe_camera_permission_title,
            R.string.describe_age_verification_camera_permission_message,
            R.string.go_to_settings,
            R.string.cancel_label,
            { dialog, _ ->
                settingsResultLauncher.launch(getSettingsIntent())
                dialog.dismiss()
            },
            { dialog, _ ->
                dialog.dismiss()
            },
            false
        )
    }

    private fun cameraAccessRequiredDialog() {
        showAlert(
            R.string.camera_access_required_title,
            R.string.describe_age_verification_camera_permission_message,
            R.string.re_try,
            R.string.deny,
            { dialog, _ ->
                val permissions = arrayOf(Manifest.permission.CAMERA)
                requestPermissionLauncher.launch(permissions)
                dialog.dismiss()
            },
            { dialog, _ ->
                dialog.dismiss()
                // Choosing deny in the retry dialog closes this activity.
                MainActivity@ this.finish()
            },
            false
        )
    }

    private fun startAgeVerification(requiredIxrerexLevel: IxrerexLevel) {
        ageVerificationLauncher.launch(AgeVerificationActivity.getIntent(this, requiredIxrerexLevel))
    }

    private fun onScanResultRequiredQuiz(result: ActivityResult) {
        result.data?.let {
            // A rescan starts only when a short code is present; the scooter code and reservation
            // id may be null.
            it.getStringExtra("com.weltatia.sp_reservations.SHORT_CODE")?.let { shortCode ->
                startScan(
                    shortCode,
                    it.getStringExtra("com.weltatia.sp_reservations.SCOOTER_CODE"),
                    type = ReservationType.getAsExtra(it),
                    reservationId = it.getStringExtra("com.weltatia.sp_reservations.RESERVATION_ID")
                )
            }
        }
    }

    private fun onScanResultAgeVerificationError() {
        val requiredIxrerexLevel = mViewModel.ageVerificationData?.requiredIxrerexLevel ?: IxrerexLevel.NONE
        // Without a required level, fall back to the fast fill verification
        val level = if (requiredIxrerexLevel == IxrerexLevel.NONE) {
            IxrerexLevel.FAST_FILL
        } else {
            // This branch runs only when the first read gave a level other than NONE.
            mViewModel.ageVerificationData?.requiredIxrerexLevel!!
        }
        startAgeVerification(level)
    }

    private fun onScanResultCanceled(result: ActivityResult) {
        setScanButtonState(isLoadingState = false)

        // The scan button leaves its loading state even when the result carries no data.
        val data = result.data ?: return

        // Both flags are read separately, so one result can trigger both the cancel toast and the
        // receipt.
        if (data.getBooleanExtra("TRIP_WAS_CANCELED", false)) {
            onTripCanceled()
        }

        if (data.getBooleanExtra("TRIP_WAS_CANCELED_WITH_RECEIPT", false)) {
            onTripCanceledWithReceipt(result)
        }
    }

    private fun onTripCanceledWithReceipt(result: ActivityResult) {
        // Activity.RESULT_OK is -1, the same as the default here, so a missing
        // FINISHED_RESULT_CODE also passes. Only null data fails this check.
        if (result.data?.getIntExtra("FINISHED_RESULT_CODE", -1) == Activity.RESULT_OK) {
            // load receipt and check for parking photo
            getReceiptAndCheckForParkingPhoto(result)
        }
    }

    private fun onTripCanceled() {
        binding.frTripInProgress.visibility = View.GONE
        FiveSecondsToast.showSuccess(
            this,
            R.string.cancel_trip_success_message,
            resources.getDimensionPixelSize(R.dimen.offset80)
        )
    }

    private fun onSingleReservationStarted(result: ActivityResult) {
        result.data?.getParcelableExtraValue(
            "com.weltatia.sp_reservations.RESERVATION",
            Reservation::class.java
        )?.let { startSingleTrip(it) }

        // Failures updating the views are logged and the flow continues.
        try {
            binding.frTripInProgress.visibility = View.VISIBLE
            // A single trip hides the group ride button.
            setupGroupRideButton(isEnabled = false)
        } catch (e: Exception) {
            logDebug(e.message)
        }
    }

    private fun onGroupReservationStarted(result: ActivityResult) {
        result.data?.getParcelableExtraValue(
            "com.weltatia.sp_reservations.RESERVATION",
            GroupReservation::class.java
        )?.let {
            // Runs only when a group reservation was returned: the view model is told first, then
            // the buttons are hidden before the group trip starts.
            mViewModel.onRideStarted()
            setBottomButtonsVisibility(View.GONE)
            startGroupTrip(it)
        }
    }

    private fun applyMainButtonStyle(
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int?
    ) = with(binding.btnMain) {
        setText(getString(titleRes))
        // A null icon resource passes a null drawable to the button.
        setButtonIcon(iconRes?.let { ContextCompat.getDrawable(this@MainActivity, it) })
    }

    private fun setupMainButton(buttonState: MainButtonState) {
        // The loader is reset before the state is applied, so a new state never keeps a stale
        // spinner.
        setScanButtonState(isLoadingState = false)

        val scanEnabled = buttonState is MainButtonState.ScanAllowed
        onScanButtonEnabledStateChanged(scanEnabled)
        if (!scanEnabled) {
            onScanNotAllowed()
        }

        // Each setup function styles the button immediately and returns its click handler.
        // TripInProgress yields null, so taps do nothing.
        val clickHandler = when (buttonState) {
            is MainButtonState.PaymentMethodRequired -> setupMainButtonForRequiredPaymentMethod()
            is MainButtonState.AgeVerificationRequired -> setupMainButtonForRequiredAgeVerification(
                buttonState
            )
            is MainButtonState.Logout -> setupMainButtonForLogout()
            is MainButtonState.ScanAllowed -> setupMainButtonForAllowedScan()
            is MainButtonState.TripInProgress -> null
        }

        // The listener is replaced on every call, so only the latest state's handler runs.
        binding.btnMain.setButtonWithLoaderListener(object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun onClick() {
                clickHandler?.invoke()
            }
        })
    }

    private fun setupMainButtonForAllowedScan() : () -> Unit {
        applyMainButtonStyle(R.string.scan_button_scan_to_ride, R.drawable.ic_qr_code)
        setupGroupRideButton()
        setActivePassViewVisibility(visible = true)
        showPassOfferBanner()
        val onClick = {
            if (mViewModel.isAuthorizedUser().value == true) {
                mViewModel.onScanButtonClick()
                checkNegativeBalance(
                    ::onStartQRCodeScan,
                    ReservationType.SINGLE_RESERVATION
                )
            } else {
                replaceNeededFragment(MenuOption.JOIN)
            }
        }

        return onClick
    }

    private fun setupMainButtonForLogout(): () -> Unit {
        applyMainButtonStyle(R.string.menu_option_join, null)
        val signInOnClick = {
            signIn()
        }
        return signInOnClick
    }

    private fun setupMainButtonForRequiredAgeVerification(mainButtonState: MainButtonState.AgeVerificationRequired) : () -> Unit {
        applyMainButtonStyle(R.string.age_verification_required, R.drawable.ic_age_verification)
        // Logged each time this state is applied, before any tap.
        logAnalyticsEventUseCase.invoke("age_verification_required_tapped")
        val ageVerificationOnClick = {
            if (!isMissingCameraPermission()) {
                startAgeVerification(mainButtonState.ixrerexLevel)
            } else {
                // When this returns false, the user is sent to the settings dialog rather than the
                // system prompt.
                if (!shouldShowUIForCameraPermissionRequest()) {
                    showCameraAccessDialog()
                } else {
                    val permissions = arrayOf(Manifest.permission.CAMERA)
                    requestPermissionLauncher.launch(permissions)
                }
            }
        }
        return ageVerificationOnClick
    }

    private fun setupMainButtonForRequiredPaymentMethod() : () -> Unit{
        applyMainButtonStyle(R.string.add_payment_method, R.drawable.ic_add_payment_method)
        // Logged when the button is set up, with the launching intent, not when it is tapped.
        logAnalyticsEventUseCase.invoke("add_payment_method_clicked", intent)
        val addPaymentOnClick = {
            walletLauncher.launch(
                WalletActivity.getIntent(
                    this,
                    firstBonus ?: 0,
                    needAutoClose = true,
                    isGeofence = true
                )
            )
        }
        return addPaymentOnClick
    }


    private fun onScanNotAllowed() {
        setupGroupRideButton(isEnabled = false)
        setActivePassViewVisibility(visible = false)
        setPassOfferViewVisibility(visible = false)
    }

    private fun checkNegativeBalance(action: () -> Unit, reservationType: ReservationType) {
        // A negative balance blocks the action and shows the negative-balance screen for this
        // reservation type.
        if (mViewModel.isNegativeBalance()) {
            showNegativeBalance(false, reservationType)
        } else {
            action.invoke()
        }
    }

    private fun setupGroupRideButton(
        isEnabled: Boolean = mViewModel.isGroupRideButtonShowable()
    ) {
        // GONE rather than INVISIBLE, and the spacer follows, so the row collapses with no gap.
        val visibility = if (isEnabled) View.VISIBLE else View.GONE

        with(binding) {
            btnGroupRide.visibility = visibility
            spacer.visibility = visibility
        }
    }

    //This method for IConsentActivity interface
    override fun handleExplicitConsent() {
        consentActivity.handleExplicitConsent()
    }

    //This method for IConsentActivity interface
    override fun acceptPacket() {
        consentActivity.acceptPacket()
    }

    private fun updateTripInProgressWithActivePass() {
        tripInProgressFragment?.showActivePass(
            mViewModel.activePassResponse
        )
        // The trip fragment shows the active pass, so both pass views on this screen are hidden.
        setActivePassViewVisibility(visible = false)
        setPassOfferViewVisibility(false)
    }

    private fun removeNegativeBalance() {
        val negativeBalanceFragment = supportFragmentManager.findFragmentById(R.id.layout_negative_balance)
        // Does nothing when no negative-balance fragment is attached. commit() applies the removal
        // asynchronously.
        negativeBalanceFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }
}
