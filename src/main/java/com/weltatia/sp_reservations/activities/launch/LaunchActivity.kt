/*
 * Decides where the app goes after the splash screen and passes along any navigation request that
 * came with the launch. In onCreate it starts an asynchronous Firebase dynamic link lookup, reads
 * push-notification extras and Braze-style URIs from the intent, and then either locks the app
 * when Play Services are missing or starts the view model's boot setup. The view model's actions
 * come back through a flow collector, which opens the location or notification permission screens
 * and re-runs setup when they return. When boot setup completes, startApp waits for the dynamic
 * link task, merges the three sets of type and data fields, and hands them to MainActivity.
 */
package com.weltatia.sp_reservations.activities.launch

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.activities.permissions.LocationPermissionActivity
import com.weltatia.sp_reservations.activities.permissions.RequestPermissionType
import com.weltatia.sp_reservations.databinding.ActivityLaunchBinding
import com.weltatia.sp_reservations.extensions.checkPlayServicesAvailable
import com.weltatia.sp_reservations.push.ClickActionTypes
import com.weltatia.sp_reservations.utils.getDeepLinkType
import com.weltatia.sp_reservations.utils.parseBrazeDeepLink
import com.weltatia.sp_reservations.widget.dialog_fullscreen.LockoutDialog
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.log.logError
import kotlinx.coroutines.flow.FlowCollector
import org.koin.androidx.viewmodel.ext.android.viewModel

class LaunchActivity : BaseActivity<LaunchViewModel>() {

    private lateinit var bindings: ActivityLaunchBinding
    private lateinit var splash: SplashScreen

    override val mViewModel: LaunchViewModel by viewModel()

    private lateinit var dynamicLink: Task<PendingDynamicLinkData>
    private var clickActionType: String? = null
    private var clickActionData: String? = null
    private var deepLinkClickActionType: String? = null
    private var deepLinkClickActionData: String? = null
    private var brazeDeepLinkType: String? = null
    private var brazeDeepLinkData: String? = null

    override val screenTag: String = "Splash"

    /**
     * Turns each boot action from the view model into a screen or permission request; startApp is
     * reached only through BootSetupCompleted, after the dynamic link task finishes.
     */
    private val bootActionFlowCollector = object : FlowCollector<LaunchViewModel.LaunchActions> {
        override suspend fun emit(value: LaunchViewModel.LaunchActions) {
            when (value) {
                is LaunchViewModel.LaunchActions.LocationPermissionRequired -> {
                    setupLocationPermissions(RequestPermissionType.LOCATION)
                }
                is LaunchViewModel.LaunchActions.GpsRequired -> {
                    setupLocationPermissions(RequestPermissionType.GPS)
                }
                is LaunchViewModel.LaunchActions.NotificationPermissionRequired -> {
                    requestNotificationPermission()
                }
                is LaunchViewModel.LaunchActions.BootSetupCompleted -> {
                    // The app starts once the dynamic link's result has come, with its values.
                    dynamicLink.addOnCompleteListener(this@LaunchActivity) { startApp() }
                }
                else -> {
                    //ignore
                }
            }
        }
    }

    /**
     * The result is ignored: setup runs again so the view model can re-check location or GPS state
     * and emit the next action.
     */
    private val locationPermissionResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            mViewModel.setup()
        }

    /**
     * The boolean grant result goes back to the view model, which decides the next boot action.
     */
    private val requestNotificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        mViewModel.notificationPermissionRequestResult(it)
    }

    /** returns true when the activity was relaunched from the recent tasks list. */
    private fun isFromHistory(): Boolean {
        // Bitwise test, so any other launch flags on the intent do not affect the result.
        return (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Handle the splash screen transition.
        splash = installSplashScreen()
        // Returning true keeps the splash visible until lockoutApplication turns it off or
        // startApp finishes this activity.
        splash.setKeepOnScreenCondition { true }


        super.onCreate(savedInstanceState)
        bindings = ActivityLaunchBinding.inflate(layoutInflater)
        setContentView(bindings.root)

        // Must be assigned before mViewModel.setup() runs, because the collector reads this
        // lateinit task on BootSetupCompleted.
        dynamicLink =  Firebase.dynamicLinks.getDynamicLink(intent)
        // This result arrives asynchronously; startApp waits for it.
        dynamicLink
            .addOnSuccessListener(this) { deepLink ->
                // Get deep link from result (may be null if no link is found)
                deepLink ?: return@addOnSuccessListener
                // Logs deepLink metadata
                val link = deepLink.link
                logAnalyticsEventUseCase.invoke(
                    "deep_link_gbfs",
                    "dynamiclinkurl",
                    "$link"
                )

                // The intent's own URI is parsed only when the dynamic link resolved to non-null
                // data, so these fields stay null for a plain launch.
                val data = intent.data
                if (data != null) {
                    // Logs the intent data
                    logAnalyticsEventUseCase.invoke(
                        "deep_link_with_scooter_shortcode",
                        "deep_link_with_scooter_shortcode",
                        data.toString()
                    )

                    val type = getDeepLinkType(uri = data)
                    type?.let {
                        deepLinkClickActionType = it.first
                        deepLinkClickActionData = it.second
                    }
                }
            }
            .addOnFailureListener(this) { exception ->
                logError(exception.message)
            }

        // Both calls read only the intent and fill fields that startApp reads later, so they must
        // run before setup can finish.
        checkIntentInfo()
        handleBrazeDeepLink()

        if (checkPlayServicesAvailable()) {
            // The collector starts before setup() is called, so the first boot action emitted by
            // setup has a collector.
            lifecycleScope.launchWhenCreated {
               mViewModel.setupState.collect(bootActionFlowCollector)
            }
            mViewModel.setup()
        } else {
            // Without Play Services no collector or setup starts, so startApp never runs and the
            // lockout dialog is the final state.
            lockoutApplication()
        }
    }

    override fun onConnectionAvailable() {
        bindings.offlineView.visibility = View.GONE
    }

    override fun onConnectionLost() {
        bindings.offlineView.visibility = View.VISIBLE
    }

    private fun checkIntentInfo() {
        // skip if relaunched from the recent tasks list
        if (isFromHistory()) {
            return
        }

        val extras = intent.extras ?: return

        // Explicit extras take priority; the click_action fallback below runs only when no type is
        // stored under this key.
        clickActionType = extras.getString("com.weltatia.sp_reservations.CLICK_ACTION")
        clickActionData = extras.getString("com.weltatia.sp_reservations.CLICK_ACTION_DATA")

        // If no click action was found, look for the "click_action" key
        if (clickActionType == null) {
            when {
                extras.keySet().contains("click_action") -> {
                    // A missing or null value returns with clickActionType still null.
                    val action = extras.getString("click_action") ?: return
                    when {
                        // Matching ignores case. The branches are checked in order, so an https
                        // action that contains the PROMO type is stored as PROMO, not URL.
                        action.equals(ClickActionTypes.WALLET.type, true) -> {
                            clickActionType = action
                        }
                        action.equals(ClickActionTypes.PASSES.type, true) -> {
                            clickActionType = action
                        }
                        // A match anywhere in the string counts. The data is everything after the
                        // first six characters of the action.
                        action.contains(ClickActionTypes.PROMO.type, true) -> {
                            clickActionType = ClickActionTypes.PROMO.type
                            clickActionData = action.substring(6)
                        }
                        action.startsWith("https", true) -> {
                            clickActionType = ClickActionTypes.URL.type
                            clickActionData = action
                        }
                    }
                }
            }
        }

    }

    private fun handleBrazeDeepLink() {
        if (isFromHistory()) {
            return
        }
        val extras = intent.extras
        // When there is no "uri" extra and no intent data, the template yields the text "null".
        // That text is not blank but has no "navigate/", so both fields stay null.
        val uri = extras?.getString("uri") ?: "${intent.data}"

        if (uri.isNotBlank()) {
            if (uri.contains("navigate/")) {
                // Only the part after the last "navigate/" is parsed, and a null result leaves
                // both fields null.
                val pair = uri.substringAfterLast("navigate/").parseBrazeDeepLink()
                brazeDeepLinkType = pair?.type
                brazeDeepLinkData = pair?.data
            }
        }
    }

    private fun lockoutApplication() {
        // The missing-services event is logged before the splash is released and the dialog is
        // shown.
        SegmentHelper.logError("event_user_missing_google_play_services")
        splash.setKeepOnScreenCondition { false }
        LockoutDialog(this).show()
    }

    private fun setupLocationPermissions(permissionType: RequestPermissionType) {
        val intent = LocationPermissionActivity.getInstance(this, permissionType)
        locationPermissionResultLauncher.launch(intent)
    }

    private fun requestNotificationPermission() {
        requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun startApp() {
        val intent = Intent(this, MainActivity::class.java)
        // Dynamic link values take priority over Braze values, then the push's; the type and data
        // are resolved separately, so they can come from different sources.
        val type = deepLinkClickActionType ?: brazeDeepLinkType ?: clickActionType
        // If all three sources are null, no extra is added and MainActivity gets no click action.
        type?.let {
            intent.putExtra("com.weltatia.sp_reservations.CLICK_ACTION", it)
        }

        // For example, a dynamic link type with null data, plus push data "abc", sends the dynamic
        // link type together with "abc".
        val deepLinkData = deepLinkClickActionData ?: brazeDeepLinkData ?: clickActionData

        deepLinkData?.let {
            intent.putExtra("com.weltatia.sp_reservations.CLICK_ACTION_DATA", it)
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        startActivity(intent)

        // Passing zero for both animations, together with FLAG_ACTIVITY_NO_ANIMATION, removes the
        // transition between the splash and MainActivity.
        overridePendingTransition(0, 0)

        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // come back to the splash.
        finish()
    }
}
