/*
 * Shows the splash layout, starts an update check in the view model on first creation, then waits
 * on three LiveData streams to decide how to hand off to MainActivity. The user-info stream either
 * hands a profile to handleAuthorizedUser or posts to startApplicationLiveData. That check either
 * opens MainActivity with the profile itself or posts to the same start stream. The start stream
 * opens MainActivity, adding a log-out flag when the token refresh failed. The minimum-version
 * stream opens MainActivity flagged for an old version, and each hand-off finishes the splash.
 */
package com.weltatia.sp_reservations.activities.splash

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.Observer

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.utils.SegmentHelper
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.log.logError
import com.weltatia.superreservations.response.UserProfileResponse

import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : BaseActivity<SplashViewModel>() {

    override val mViewModel by viewModel<SplashViewModel>()
    override val SCREEN_TAG: String = "Splash"

    /**
     * The emitted Boolean is ignored; only tokenWasRefreshedWithoutError decides whether
     * LOG_OUT_FLAG is added, and both branches carry the recommended-version extra.
     */
    private val startApplicationObserver = Observer<Boolean> {
        val intent = if (!mViewModel.tokenWasRefreshedWithoutError) {
            //token refresh failed, main screen must log the user out
            Intent(this@SplashActivity, MainActivity::class.java).apply {
                putExtra(
                    "userCanUseRecommendedVersion",
                    mViewModel.recommendedVersionNecessary
                )
                putExtra("LOG_OUT_FLAG", true)
            }
        } else {
            //if no errors must go to main
            Intent(this@SplashActivity, MainActivity::class.java).apply {
                putExtra(
                    "userCanUseRecommendedVersion",
                    mViewModel.recommendedVersionNecessary
                )
            }
        }

        startActivity(intent)
        finish()
    }

    /**
     * Events with isValueWasHandled set are skipped. A null value means there is no profile, so
     * startup continues through the start stream. Otherwise the pair's second element is passed on
     * as the first-user flag.
     */
    private val userInfoObserver = Observer<SingleEvent<Pair<UserProfileResponse, Boolean>?>> { response ->
        if (!response.isValueWasHandled) {
            if (response.value != null) {
                //if contains profile info
                handleAuthorizedUser(response.value!!.first, response.value!!.second)
            } else {
                mViewModel.startApplicationLiveData.postValue(true)
            }
        }
    }

    /**
     * Any emission, whatever its value, sends the user to MainActivity with userUseOldVersion and
     * closes the splash.
     */
    private val minimumVersionObserver = Observer<Boolean> {
        val intent = Intent(this@SplashActivity, MainActivity::class.java).apply {
            putExtra("userUseOldVersion", true)
        }

        startActivity(intent)
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Check if we need to handle deep link
        intent?.let {
            val data = it.data
            // Only an exact match on the whole URI string counts, so an added query parameter or
            // trailing slash is not logged.
            if (data != null && data.toString() == "https://www.scooter-app.example/gbfs") {
                logDeepLinkEvent()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mViewModel.startApplicationLiveData.observe(this, startApplicationObserver)
        mViewModel.userInfoLiveData.observe(this, userInfoObserver)
        mViewModel.minimumVersion.observe(this, minimumVersionObserver)
        // A retained instance means the view model survived a configuration change and has
        // already started the update check.
        if (lastNonConfigurationInstance == null) {
            // The start time is taken here in milliseconds and passed to the check alongside fixed
            // version and config strings.
            mViewModel.checkForUpdates(
                System.currentTimeMillis(),
                "3.3.0",
                "https://config-cdn.example/production/config.json"
            )
        }

        // Check for deep link in the intent
        val intent = intent
        val data = intent.data
        if (data != null && data.toString() == "https://www.scooter-app.example/gbfs") {
            // App was opened via deep link
            logDeepLinkEvent()

        }
    }

    /**
     * Startup continues normally only when terms are accepted and either email collection is
     * disabled or the profile has an email with no pending unverified one. For example, with
     * collection enabled, an email set and an unverified email also set, the user goes straight to
     * MainActivity with USER_INFO. This path never adds LOG_OUT_FLAG.
     */
    private fun handleAuthorizedUser(profile: UserProfileResponse, isFirstUser: Boolean) {
        if (((!TextUtils.isEmpty(profile.email) && TextUtils.isEmpty(profile.unverifiedEmail))
                    || !resources.getBoolean(R.bool.enable_collecting_emails))
            && profile.isTcAccepted
        ) {
            mViewModel.startApplicationLiveData.postValue(true)
        } else {
            Intent(this, MainActivity::class.java).apply {
                putExtra(
                    "userCanUseRecommendedVersion",
                    mViewModel.recommendedVersionNecessary
                )
                putExtra("USER_INFO", profile)
                putExtra(
                    "com.weltatia.sp_reservations.FIRST_USER",
                    isFirstUser
                )
                // Inside apply, this refers to the Intent being built, not the activity.
                startActivity(this)
            }
            finish()
        }
    }

    private fun logDeepLinkEvent() {
        logError(SegmentHelper, "deep_link_gbfs")
    }
}
