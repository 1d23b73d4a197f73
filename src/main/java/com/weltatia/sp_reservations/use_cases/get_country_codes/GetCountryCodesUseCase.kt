/*
 * Builds a CountryCode per region libphonenumber supports, pairing the region with its dialing
 * prefix and a label.
 */
package com.weltatia.sp_reservations.use_cases.get_country_codes

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.weltatia.sp_reservations.models.CountryCode
import java.util.Locale

class GetCountryCodesUseCase : IGetCountryCodesUseCase {
    override suspend operator fun invoke(): Array<CountryCode> =
        PhoneNumberUtil.getInstance().let { phoneNumberUtil ->
            phoneNumberUtil.supportedRegions.map {
                val code = phoneNumberUtil.getCountryCodeForRegion(it)
                CountryCode(it,
                    "+${code}",
                    "${Locale(it, it).displayCountry} +${code}"
                )
            }
        }.toTypedArray()
}
