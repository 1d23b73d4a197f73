/*
 * A suspending contract that returns a plain String, with no Resource wrapper for failures.
 */
package com.weltatia.sp_reservations.use_cases.get_network_country_iso

interface IGetNetworkCountryIsoUseCase {

    suspend operator fun invoke() : String

}
