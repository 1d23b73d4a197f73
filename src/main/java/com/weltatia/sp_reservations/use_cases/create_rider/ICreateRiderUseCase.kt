/*
 * Contract for a suspending, function-style call that creates a rider and returns its Resource.
 */
package com.weltatia.sp_reservations.use_cases.create_rider

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Rider

interface ICreateRiderUseCase {
    suspend operator fun invoke(): Resource<Rider>
}
