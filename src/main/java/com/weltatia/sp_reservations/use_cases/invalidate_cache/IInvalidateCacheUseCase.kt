package com.weltatia.sp_reservations.use_cases.invalidate_cache

interface IInvalidateCacheUseCase {
    /**
     * Clears the rate plan, fleet and geofence caches in one call.
     */
    suspend operator fun invoke()
}
