/*
 * Contract for changing the auto-renew option by id, giving back the resulting wallet in a
 * Resource.
 */
package com.weltatia.sp_reservations.use_cases.change_auto_renew

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Wallet

interface IChangeAutoRenewOptionUseCase {
    suspend operator fun invoke(optionID: String): Resource<Wallet>
}
