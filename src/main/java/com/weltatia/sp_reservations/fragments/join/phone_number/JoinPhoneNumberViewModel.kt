/*
 * Drives the phone-number join step. Input events go to the validator, which is public so the
 * screen can read from it directly. sendCode requests an SMS code in a coroutine and publishes the
 * outcome through sendCodeResult. getErrorBody turns a failed result into an ErrorBody for
 * display.
 */
package com.weltatia.sp_reservations.fragments.join.phone_number

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.phone_number_validator.IPhoneNumberValidator
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ErrorBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JoinPhoneNumberViewModel(
    val phoneNumberValidator: IPhoneNumberValidator,
    private val joinPhoneNumberUseCases: JoinPhoneNumberUseCases,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {
    private val _sendCodeResult = MutableLiveData<SingleEvent<Resource<*>>>()
    val sendCodeResult: LiveData<SingleEvent<Resource<*>>> = _sendCodeResult

    fun onCountryCodeChanged(locale: String) {
        phoneNumberValidator.updateLocale(locale)
    }

    /**
     * The use case result, whether success or failure, is posted unchanged, so observers must
     * inspect the Resource themselves.
     */
    fun sendCode(phoneNumber: String) {
        launch {
            val resource = joinPhoneNumberUseCases.getSmsCodeUseCase.invoke(phoneNumber)
            withContext(Dispatchers.Main) {
                _sendCodeResult.postValue(SingleEvent(resource))
            }
        }
    }

    fun onPhoneNumberChanged(countryCode: String, phoneNumber: String) {
        phoneNumberValidator.validate(countryCode, phoneNumber)
    }

    fun getCountryCodes() {
        phoneNumberValidator.getCountryCodes()
    }

    /**
     * When parsing yields no ErrorBody and Wi-Fi is connected, it calls onWifiError and returns
     * null, so callers must handle null. Otherwise it returns a default ErrorBody().
     */
    fun getErrorBody(resource: Resource<*>?) = ErrorBody.parseFromResponseBody(resource?.errorBodyString)
        ?: if (isWiFiConnected()) {
            onWifiError()
            null
        } else {
            ErrorBody()
        }
}
