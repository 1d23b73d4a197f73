/*
 * Contract for a phone number validator that publishes country codes, a default country code, a
 * formatted number and a validity flag as LiveData. Callers register observers with a lifecycle
 * owner, then call getCountryCodes or validate. Both return nothing, so their results reach
 * callers only through those streams.
 */
package com.weltatia.sp_reservations.utils.phone_number_validator

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.models.CountryCode

interface IPhoneNumberValidator {
    fun getCountryCodes()
    fun observeCountryCodes(viewLifecycleOwner: LifecycleOwner, observer: Observer<Array<CountryCode>>)
    fun updateLocale(locale: String)

    fun observeDefaultCountryCode(viewLifecycleOwner: LifecycleOwner, observer: Observer<CountryCode?>)
    fun observeFormattedPhoneNumber(viewLifecycleOwner: LifecycleOwner, observer: Observer<String>)
    fun observeValidation(viewLifecycleOwner: LifecycleOwner, observer: Observer<Boolean>)

    fun validate(countryCode: String, phoneNumber: String)

    // Getters
    val countryCodesLD: LiveData<Array<CountryCode>>
    val defaultCountryCodesLD: LiveData<CountryCode>
    val formattedPhoneNumberLD: LiveData<String>
    val isPhoneNumberValidLD: LiveData<Boolean>

}
