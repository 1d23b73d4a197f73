package com.weltatia.sp_reservations.repositories.rate_plans

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.RatePlan

/**
 * Every method suspends, so an implementation can guard its state with a coroutine lock without
 * blocking a thread.
 */
interface IRatePlanCache {

    /** Checks if map contains value at requested key
     * @param [ratePlanId] : Id of the rate plan.
     *
     * @return if a value is contained at the given ratePlanId key
     */
    suspend fun contains(ratePlanId: String): Boolean

    /** Retrieve mapped value at key
     * @param [ratePlanId] : Id of the rate plan.
     *
     * @return the mapped value at given ratePlanId key
     */
    suspend fun get(ratePlanId: String): Resource<RatePlan>?

    /** put value in map at given key
     * @param [ratePlanId] : Id of the rate plan.
     * @param [ratePlanResponse] : rate plan resource that is being mapped to given ratePlanId key
     */
    suspend fun put(ratePlanId: String, ratePlanResponse: Resource<RatePlan>)

    /** resets cache manually */
    suspend fun invalidate()

}
