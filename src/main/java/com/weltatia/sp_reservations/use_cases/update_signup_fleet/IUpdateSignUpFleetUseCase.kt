/*
 * Contract for changing the rider's sign-up fleet from an optional URL, returning the updated
 * Rider wrapped in a Resource.
 */
package com.weltatia.sp_reservations.use_cases.update_signup_fleet

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Rider

interface IUpdateSignUpFleetUseCase {

    suspend operator fun invoke(url: String? = null): Resource<Rider>

}
