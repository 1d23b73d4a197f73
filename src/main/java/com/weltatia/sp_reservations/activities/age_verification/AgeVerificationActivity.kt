/*
 * Runs an age check through the Ixrerex SDK and ends with RESULT_OK or RESULT_CANCELED for the
 * caller. The required level arrives as an intent extra. startAgeVerification reads it, makes sure
 * the permissions are granted and asks the view model to start fast fill. The token that comes
 * back on fastFillLiveData opens IxrerexActivity, whose result goes back to the view model through
 * checkIxrerexCredentialInfo. The observers then finish the screen, or show a dialog, from
 * ageVerificationStatus, sdkInitializationError and errorString. Permission denial and every error
 * path end the screen cancelled, while the retry dialog runs the whole flow again from
 * startAgeVerification.
 */
package com.weltatia.sp_reservations.activities.age_verification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import com.ixrerex.defaultui.IxrerexActivity
import com.ixrerex.sdk.IxrerexSDK
import com.ixrerex.sdk.enums.IxrerexDataCenter
import com.ixrerex.sdk.result.IxrerexResult
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.databinding.ActivityAgeVerificationBinding
import com.weltatia.sp_reservations.extensions.finishWithResult
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.models.IxrerexLevel
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.extensions.getSerializableExtraValue
import com.weltatia.superreservations.log.logDebug
import org.koin.androidx.viewmodel.ext.android.viewModel

class AgeVerificationActivity : BaseActivity<AgeVerificationViewModel>() {

    lateinit var viewBinding: ActivityAgeVerificationBinding
    private val TAG = javaClass.name
    override val mViewModel: AgeVerificationViewModel by viewModel()

    override val screenTag: String = "Age Verification"

    companion object {
        private const val EXTRAS_IXREREX_LEVEL =
            "com.weltatia.sp_reservations.activities.EXTRAS_IXREREX_LEVEL"

        /**
         * Callers should build the intent here so the level extra is present; without it
         * startAgeVerification finishes the screen cancelled at once.
         */
        fun getIntent(context: Context, requiredIxrerexLevel: IxrerexLevel): Intent {
            val intent = Intent(context, AgeVerificationActivity::class.java)
            intent.putExtra(EXTRAS_IXREREX_LEVEL, requiredIxrerexLevel)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityAgeVerificationBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Registered in onCreate, before the activity is started, as registerForActivityResult
        // requires; the launcher is lateinit, so launchIxrerex must not run before this line.
        ixrerexResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), fastFillCallback)

        mViewModel.apply {
            fastFillLiveData.observe(this@AgeVerificationActivity, fastFillObserver)
            sdkInitializationError.observe(this@AgeVerificationActivity, sdkInitializationErrorObserver)
            ageVerificationStatus.observe(this@AgeVerificationActivity, ageVerificationStatusObserver)
            errorString.observe(this@AgeVerificationActivity, errorStringObserver)
        }

        // Runs after the observers are attached, so values the view model posts while starting
        // fast fill reach them.
        startAgeVerification()
    }

    private fun startAgeVerification() {
        // The level is read again on every call, including retries and the permission callback;
        // also returns its non-null receiver, so the elvis branch runs only when the extra is
        // missing.
        intent?.getSerializableExtraValue(EXTRAS_IXREREX_LEVEL, IxrerexLevel::class.java)?.also {
            initSdk(it)
            // The else branch returns from startAgeVerification only after initSdk has run, so a
            // level outside these three still starts the SDK but logs no launch event.
            when (it) {
                IxrerexLevel.FAST_FILL -> logAnalyticsEventUseCase("fastfill_launched")
                IxrerexLevel.IXREREX_GO -> logAnalyticsEventUseCase("ixrerex_go__launched")
                IxrerexLevel.IXREREX_GO_WITH_SELFIE -> logAnalyticsEventUseCase("ixrerex_go_selfie_launched")
                else -> return
            }
        } ?: finishWithResult(RESULT_CANCELED)
    }

    private val fastFillObserver: Observer<SingleEvent<String>> = Observer {
        // Already-handled events are skipped, so a value re-delivered to a new observer does not
        // launch the Ixrerex screen a second time.
        if (!it.isValueWasHandled) {
            // The data center is fixed to the US entry for every launch.
            val dataCenter = IxrerexDataCenter.US.name
            val intent = Intent(this, IxrerexActivity::class.java)
            intent.putExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_TOKEN", it.value)
            intent.putExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_DATACENTER", dataCenter)
            launchIxrerex(intent)
        }
    }

    /**
     * Any value posted here, whatever its content, ends the screen cancelled.
     */
    private val sdkInitializationErrorObserver: Observer<Any> = Observer {
        finishWithResult(RESULT_CANCELED)
    }

    /**
     * Three cases: true finishes with RESULT_OK, false shows the underage dialog, and null shows
     * the retry dialog, which can then be dismissed.
     */
    private val ageVerificationStatusObserver : Observer<Boolean?> = Observer{
        if (it != null) {
            if (it) {
                ageVerificationSuccessful()
            } else {
                showAgeLessThanRequiredError()
            }
        } else {
            showAgeVerificationError(true)
        }
    }

    /**
     * The error text is logged as error_reason before the screen finishes cancelled.
     */
    private val errorStringObserver: Observer<String> = Observer {
        logAnalyticsEventUseCase("ixrerex_error", Properties().apply {
            putValue("error_reason", it)
        })
        finishWithResult(RESULT_CANCELED)
    }

    private fun initSdk(mode: IxrerexLevel) {
        // Without all Ixrerex permissions nothing starts here. The permission callback calls
        // startAgeVerification again once everything is granted.
        if (!hasPermissions()) return
        mViewModel.startFastFill(this, mode)
    }

    private fun hasPermissions(): Boolean {
        if (!IxrerexSDK.hasAllRequiredPermissions(this)) {
            requestPermissions()
            return false
        }
        return true
    }

    private lateinit var ixrerexResultLauncher: ActivityResultLauncher<Intent>
    /**
     * The SDK is destroyed first, whatever the outcome. A failed result with an error shows the
     * retry dialog; a failed result without an error only logs the rejection; a success passes the
     * result and the level to the view model, whose answer arrives on ageVerificationStatus. With
     * no result extra at all, nothing further happens here.
     */
    private val fastFillCallback = ActivityResultCallback<ActivityResult> { activityResult ->
        mViewModel.destroySdk()
        val res = activityResult.data?.getSerializableExtraValue(
            "com.ixrerex.defaultui.IxrerexActivity.EXTRA_RESULT",
            IxrerexResult::class.java
        )
        res?.also {
            logDebug(TAG, "AccountId: ${it.accountId}")
            logDebug(TAG, "WorkflowExecutionId: ${it.workflowExecutionId}")
            if (!it.isSuccess) {
                logAnalyticsEventUseCase("ixrerex_rejected")
                if (it.error != null) {
                    showAgeVerificationError()
                    logAnalyticsEventUseCase("ixrerex_document_data_issue")
                }
            } else {
                intent?.getSerializableExtraValue(EXTRAS_IXREREX_LEVEL, IxrerexLevel::class.java)?.also { ixrerexLevel ->
                    mViewModel.checkIxrerexCredentialInfo(it, ixrerexLevel)
                }
            }
        }
    }

    /**
     * Declared as a property initializer, so it is registered while the activity is constructed,
     * before it can be started.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            permissions.containsValue(false).let { // grant = false
                if (!it) startAgeVerification() else finishWithResult(RESULT_CANCELED)
            }
        }

    private fun requestPermissions() {
        // Null entries from the SDK are dropped so that only real permission names are requested.
        val missing = IxrerexSDK.getMissingPermissions(this).filterNotNull().toTypedArray()
        permissionLauncher.launch(missing)
    }

    private fun ageVerificationSuccessful() {
        logAnalyticsEventUseCase("_ixrerex_verification_success_")
        finishWithResult(RESULT_OK)
    }

    /**
     * cancelable is false by default, so the user must pick a button; the positive one restarts
     * the flow, including initSdk and the launch analytics event.
     */
    private fun showAgeVerificationError(cancelable : Boolean = false) {
        logAnalyticsEventUseCase("ixrerex_error")
        this.showAlert(
            title = R.string.age_verification_failed_title,
            message = R.string.age_verification_failed_message,
            positiveButton = R.string.age_verification_failed_positive_button,
            negativeButton = R.string.age_verification_failed_negative_button,
            dialogListener = { anAlert, _ ->
                anAlert.dismiss()
                startAgeVerification()
            },
            negativeDialogListener = { _, _ ->
                finishWithResult(RESULT_CANCELED)
            },
            isCancelable = cancelable
        )
    }

    /**
     * Unlike the retry dialog, this one offers no retry: its OK button finishes the screen
     * cancelled.
     */
    private fun showAgeLessThanRequiredError() {
        logAnalyticsEventUseCase("ixrerex_underage")
        this.showAlert(
            title = R.string.id_dosnt_find_title,
            message = R.string.id_age_is_less,
            positiveButton = R.string.ok,
            negativeButton = -1,
            dialogListener = { anAlert, _ ->
                anAlert.dismiss()
                finishWithResult(RESULT_CANCELED)
            },
            isCancelable = true
        )
    }

    private fun launchIxrerex(intent: Intent) {
        ixrerexResultLauncher.launch(intent)
        // Called right after launch so the Ixrerex screen opens with no transition animation.
        overridePendingTransition(0, 0)
    }
}
