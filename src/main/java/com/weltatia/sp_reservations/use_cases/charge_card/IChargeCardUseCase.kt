/*
 * Contract for charging the rider's card, giving back the resulting transaction in a Resource.
 */
package com.weltatia.sp_reservations.use_cases.charge_card

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Transaction

interface IChargeCardUseCase {
    suspend operator fun invoke(): Resource<Transaction>
}
