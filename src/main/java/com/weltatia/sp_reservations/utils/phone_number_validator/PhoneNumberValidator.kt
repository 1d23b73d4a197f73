/*
 * Loads country codes and checks phone numbers through four injected use cases, publishing each
 * result as LiveData that a screen observes. Work runs on the IO dispatcher in this object's own
 * coroutine scope, and postValue hands the results back to observers on the main thread.
 * Formatting and validation both read the shared locale when their coroutine runs, so updateLocale
 * must come before validate to take effect. A caller registers observers with a lifecycle owner,
 * then triggers getCountryCodes or validate.
 */
package com.weltatia.sp_reservations.utils.phone_number_validator

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.models.CountryCode
import com.weltatia.sp_reservations.use_cases.format_phone_number.IFormatPhoneNumberUseCase
import com.weltatia.sp_reservations.use_cases.get_country_codes.IGetCountryCodesUseCase
import com.weltatia.sp_reservations.use_cases.get_network_country_iso.IGetNetworkCountryIsoUseCase
import com.weltatia.sp_reservations.use_cases.validate_phone_number.IValidatePhoneNumberUseCase
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class PhoneNumberValidator(
    val getCountryCodesUseCase: IGetCountryCodesUseCase,
    val formatPhoneNumberUseCase: IFormatPhoneNumberUseCase,
    val getNetworkCountryIsoUseCase: IGetNetworkCountryIsoUseCase,
    val validatePhoneNumberUseCase: IValidatePhoneNumberUseCase
) : CoroutineScope, IPhoneNumberValidator {


    /**
     * SupervisorJob stops one failed launch from cancelling the scope, so later calls can still
     * start.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    /**
     * Holds the region code "US" until updateLocale replaces it.
     */
    var locale: String = Locale.US.country


    /**
     * Starts false, so a number counts as invalid until a validation result is posted.
     */
    private val _validationState = MutableLiveData(false)
    override val isPhoneNumberValidLD: LiveData<Boolean> = _validationState
    private val _countryCodesLiveData = MutableLiveData<Array<CountryCode>>()
    override val countryCodesLD: LiveData<Array<CountryCode>> = _countryCodesLiveData
    private val _defaultCountryCodesLiveData = MutableLiveData<CountryCode>()
    override val defaultCountryCodesLD: LiveData<CountryCode> = _defaultCountryCodesLiveData
    private val _formattedPhoneNumber = MutableLiveData<String>()
    override val formattedPhoneNumberLD: LiveData<String> = _formattedPhoneNumber

    override fun updateLocale(locale: String) {
        this.locale = locale
    }

    override fun getCountryCodes() {
        launch {
            val countryCodes = getCountryCodesUseCase().sortedArray()
            _countryCodesLiveData.postValue(countryCodes)
            // The sorted list is posted before this lookup, so observers can get the list before
            // its default.
            val iso = getNetworkCountryIsoUseCase()
            // The match ignores case, so "fr" finds an iso of "FR"; when nothing matches, null is
            // posted, which is why observeDefaultCountryCode accepts a nullable observer.
            val defaultCountryCode = countryCodes.find { it.iso.equals(iso, true) }
            _defaultCountryCodesLiveData.postValue(defaultCountryCode)
        }
    }

    private suspend fun formatPhoneNumber(phoneNumber: String) {
        val formatted = formatPhoneNumberUseCase(phoneNumber, locale)
        _formattedPhoneNumber.postValue(formatted)
    }

    override fun validate(countryCode: String, phoneNumber: String) {
        launch {
            // Formatting is awaited first, so the formatted text is posted before the validity
            // flag; validation still gets the raw input, not the formatted text.
            formatPhoneNumber(phoneNumber)
            val isValid = validatePhoneNumberUseCase(countryCode, phoneNumber, locale)
            _validationState.postValue(isValid)
        }
    }

    /**
     * Each observe helper ties delivery to the owner's lifecycle and stops it when the owner is
     * destroyed.
     */
    override fun observeValidation(viewLifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        isPhoneNumberValidLD.observe(viewLifecycleOwner, observer)
    }

    override fun observeCountryCodes(viewLifecycleOwner: LifecycleOwner, observer: Observer<Array<CountryCode>>) {
        countryCodesLD.observe(viewLifecycleOwner, observer)
    }

    override fun observeDefaultCountryCode(viewLifecycleOwner: LifecycleOwner, observer: Observer<CountryCode?>) {
        defaultCountryCodesLD.observe(viewLifecycleOwner, observer)
    }

    override fun observeFormattedPhoneNumber(viewLifecycleOwner: LifecycleOwner, observer: Observer<String>) {
        formattedPhoneNumberLD.observe(viewLifecycleOwner, observer)
    }
}
