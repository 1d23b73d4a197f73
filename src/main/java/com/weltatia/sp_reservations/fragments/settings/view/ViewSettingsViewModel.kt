/*
 * Loads the user's profile and exposes its name, formatted phone number, email with a verified
 * flag, and marketing-email consent as LiveData for the settings screen. getUserInfo calls the
 * profile use case in a coroutine started by launch; a 401 error sets the unauthorized flag, and
 * any other result publishes the fields that are present. postEmailConsent sends the consent
 * toggle through the update use case and, on error, posts the opposite value back to the same
 * consent LiveData that getUserInfo writes. Every value is set with postValue, so observers
 * receive it later on the main thread.
 */
package com.weltatia.sp_reservations.fragments.settings.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.formatPhoneNumber
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.UpdateUserProfileRequest
import com.weltatia.superreservations.response.UserProfileResponse
import com.weltatia.superreservations.services.AuthApi
import kotlinx.coroutines.launch
import java.net.HttpURLConnection

class ViewSettingsViewModel(
    private val viewSettingsUseCases: ViewSettingsUseCases,
    val authApi: AuthApi,
    val tokenStorage: TokenStorage,
    internetHandler: InternetHandler,
) : BaseViewModel(internetHandler) {

    private val _userNameLiveData = MutableLiveData<String>()
    val userNameLiveData: LiveData<String> = _userNameLiveData

    private val _userPhoneNumberLiveData = MutableLiveData<String>()
    val userPhoneNumberLiveData: LiveData<String> = _userPhoneNumberLiveData

    /**
     * The Boolean is true when the address came from the verified email field, and false when it
     * fell back to the unverified one.
     */
    private val _userEmailLiveData = MutableLiveData<Pair<String, Boolean>>()
    val userEmailLiveData: LiveData<Pair<String, Boolean>> = _userEmailLiveData

    private val _emailConsentViewModel = MutableLiveData<Boolean>()
    val emailConsentLiveData: LiveData<Boolean> = _emailConsentViewModel

    /**
     * Only true is ever posted, on a 401 from the profile fetch, so nothing here resets it.
     */
    private val _unauthorizedUserLiveData = MutableLiveData<Boolean>()
    val unauthorizedUserLiveData: LiveData<Boolean> = _unauthorizedUserLiveData

    fun getUserInfo() {
        launch {
            when (val response = viewSettingsUseCases.getUserProfileUseCase.invoke()) {
                is Resource.Error -> {
                    // An error with no HTTP code, or with any code other than 401, leaves every
                    // LiveData untouched.
                    response.httpCode?.let { httpCode ->
                        if (httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            _unauthorizedUserLiveData.postValue(true)
                        }
                    }
                }
                else -> {
                    // Any non-error Resource is handled here, and a null data payload publishes
                    // nothing.
                    response.data?.let { userProfile ->
                        userProfile
                            .name
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { userName ->
                                _userNameLiveData.postValue(userName)
                            }

                        // The pair is dropped when its address is empty, which happens when the
                        // email is null or empty and the unverified email is an empty string.
                        getUserEmail(userProfile)
                            ?.takeIf { it.first.isNotEmpty() }
                            ?.let { userEmail ->
                                _userEmailLiveData.postValue(userEmail)
                            }

                        // Unlike the name and email, the phone number is posted even when empty;
                        // only null skips it.
                        userProfile.phoneNumber?.let { userPhone ->
                            _userPhoneNumberLiveData.postValue(formatPhoneNumber(userPhone))
                        }

                        // A missing consent field is published as false, so a successful load with
                        // data always gives the toggle a value.
                        _emailConsentViewModel.postValue(userProfile.isMarketingEmailAccepted ?: false)
                    }
                }
            }
        }
    }

    fun postEmailConsent(isEnabled: Boolean) {
        launch {
            // A failed update reverts the toggle to its previous state.
            val response = viewSettingsUseCases.updateUserProfileUseCase.invoke(
                UpdateUserProfileRequest(isMarketingEmailAccepted = isEnabled)
            )
            // A successful update posts nothing, because the toggle already shows isEnabled.
            if (response is Resource.Error) {
                _emailConsentViewModel.postValue(!isEnabled)
            }
        }
    }

    // Returns the email with its verified flag; the verified email wins over the unverified one.
    private fun getUserEmail(userProfile: UserProfileResponse): Pair<String, Boolean>? {
        logDebug("getUserEmail triggered")
        val email = userProfile.email
        val unverifiedEmail = userProfile.unverifiedEmail
        // For example, email "" with unverifiedEmail "a@b" gives ("a@b", false), while email "x@y"
        // gives ("x@y", true) whatever the unverified value. An empty email with a null unverified
        // email returns null.
        return when {
            (email.isNullOrEmpty() && unverifiedEmail == null) -> {
                null
            }
            (email.isNullOrEmpty() && unverifiedEmail != null)-> {
                Pair(unverifiedEmail, false)
            }
            (email != null && unverifiedEmail == null)-> {
                Pair(email, true)
            }
            (email != null && unverifiedEmail != null)-> {
                Pair(email, true)
            }
            else -> null
        }
    }
}
