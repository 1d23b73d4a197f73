/*
 * Coordinates the login steps that share one instance of this model. secondLogin stores the rider
 * and profile and signals a follow-up step, and finishProvideEmail later emits that pair as the
 * authorized user. postFinishActivity builds the activity's result. Each output is wrapped in
 * SingleEvent and sent with postValue, so callers may be on any thread, and several posts made
 * before the main thread runs collapse to the last one.
 */
package com.weltatia.sp_reservations.activities.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.models.EndResult
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.response.UserProfileResponse

class SharedLoginViewModel(internetHandler: InternetHandler) : BaseViewModel(internetHandler) {

    /**
     * These are set only by secondLogin, and finishProvideEmail reads them when called without
     * arguments; reading them before secondLogin throws because they are lateinit.
     */
    private lateinit var rider: Rider
    private lateinit var userProfileResponse: UserProfileResponse
    private var _finishActivity = MutableLiveData<SingleEvent<EndResult>>()
    val finishActivity: LiveData<SingleEvent<EndResult>> = _finishActivity

    private val _secondLoginLiveData = MutableLiveData<SingleEvent<Unit>>()
    val secondLoginLiveData: LiveData<SingleEvent<Unit>> = _secondLoginLiveData


    private val _isAuthorizedUser = MutableLiveData<SingleEvent<Pair<Rider, UserProfileResponse>>>()
    val isAuthorizedUser: LiveData<SingleEvent<Pair<Rider, UserProfileResponse>>> =
        _isAuthorizedUser


    fun postFinishActivity(
        arguments: Bundle?,
        showPaymentAfterRegistration: Boolean? = null
    ) {
        val shortCode: String =
            arguments?.getString("com.weltatia.sp_reservations.SHORT_CODE") ?: ""
        val firstLogin =
            arguments?.getBoolean("com.weltatia.sp_reservations.FIRST_USER", false) ?: false

        val intent =
            showPaymentAfterRegistration?.let {
                Intent().putExtra(
                    "com.weltatia.sp_reservations.SHOW_PAYMENT_AFTER_REGISTRATION",
                    it
                )
            }
        // First-time users get RESULT_FIRST_USER with no short code, and the intent is null unless
        // a payment flag was passed.
        if (firstLogin) {
            _finishActivity.postValue(SingleEvent(EndResult(Activity.RESULT_FIRST_USER, intent)))
            return
        }
        // Otherwise RESULT_OK always carries an intent with the short code, which is empty when
        // the bundle is null or lacks the key.
        _finishActivity.postValue(SingleEvent(EndResult(Activity.RESULT_OK, (intent ?: Intent()).apply {
            putExtra("com.weltatia.sp_reservations.SHORT_CODE", shortCode)
        })))
    }

    fun finishProvideEmail(
        rider: Rider? = null,
        userProfileResponse: UserProfileResponse? = null,
    ) {
        // Each argument falls back to its stored value on its own, so passing only rider pairs it
        // with the profile saved by secondLogin.
        _isAuthorizedUser.postValue(
            SingleEvent(
                Pair(
                    rider ?: this.rider,
                    userProfileResponse ?: this.userProfileResponse
                )
            )
        )
    }

    fun secondLogin(rider: Rider, userProfileResponse: UserProfileResponse) {
        this.rider = rider
        this.userProfileResponse = userProfileResponse
        _secondLoginLiveData.postValue(SingleEvent(Unit))
    }

}
