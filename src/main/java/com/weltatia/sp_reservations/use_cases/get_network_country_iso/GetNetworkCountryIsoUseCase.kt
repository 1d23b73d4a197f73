/*
 * Reads the country ISO code of the current mobile network from the telephony service. It gives an
 * empty string when that service is missing or reports no country.
 */
package com.weltatia.sp_reservations.use_cases.get_network_country_iso

import android.content.Context
import android.telephony.TelephonyManager

class GetNetworkCountryIsoUseCase(
    private val context: Context
) : IGetNetworkCountryIsoUseCase {
    override suspend operator fun invoke(): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return telephonyManager?.networkCountryIso.orEmpty()
    }
}
