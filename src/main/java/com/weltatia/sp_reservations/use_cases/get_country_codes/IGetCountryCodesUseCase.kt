/*
 * Contract returning all phone country codes, as a suspend call.
 */
package com.weltatia.sp_reservations.use_cases.get_country_codes

import com.weltatia.sp_reservations.models.CountryCode

interface IGetCountryCodesUseCase {
    suspend operator fun invoke(): Array<CountryCode>
}
