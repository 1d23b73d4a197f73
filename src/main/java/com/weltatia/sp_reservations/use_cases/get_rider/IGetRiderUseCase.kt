/*
 * Suspending contract for loading the current rider, with no id from callers.
 */
package com.weltatia.sp_reservations.use_cases.get_rider

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Rider

interface IGetRiderUseCase {
    suspend operator fun invoke(): Resource<Rider>
}
