/*
 * Contract for submitting a push token, reporting the outcome as a unit-valued Resource.
 */
package com.weltatia.sp_reservations.use_cases.update_push_token

import com.weltatia.superreservations.repositories.resources.Resource

interface IUpdatePushTokenUseCase {

    suspend operator fun invoke(token: String): Resource<Unit>

}
