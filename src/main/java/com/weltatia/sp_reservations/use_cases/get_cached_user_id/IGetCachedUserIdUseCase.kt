/*
 * Contract returning the stored user id as a Resource.
 */
package com.weltatia.sp_reservations.use_cases.get_cached_user_id

import com.weltatia.superreservations.repositories.resources.Resource

interface IGetCachedUserIdUseCase {
    operator fun invoke(): Resource<String>
}
