/*
 * Keeps rate plan Resources in memory, keyed by rate plan id, behind a coroutine Mutex so
 * concurrent callers see consistent map contents.
 */
package com.weltatia.sp_reservations.repositories.rate_plans

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.RatePlan

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RatePlanCache : IRatePlanCache {

    private val mutex = Mutex()
    /**
     * A plain mutable map; each read, write and clear in this class happens inside mutex.withLock.
     */
    private val ratePlanMap: MutableMap<String, Resource<RatePlan>> = mutableMapOf()

    override suspend fun contains(ratePlanId: String): Boolean {
        return mutex.withLock {
            ratePlanMap.containsKey(ratePlanId)
        }
    }

    /**
     * Returns null when no entry is stored for the id.
     */
    override suspend fun get(ratePlanId: String): Resource<RatePlan>? {
        return mutex.withLock {
            ratePlanMap[ratePlanId]
        }
    }

    /**
     * Overwrites any entry already stored under the same id.
     */
    override suspend fun put(ratePlanId: String, ratePlanResponse: Resource<RatePlan>) {
        mutex.withLock {
            ratePlanMap[ratePlanId] = ratePlanResponse
        }
    }

    /**
     * Removes every entry at once; later lookups miss until put is called again.
     */
    override suspend fun invalidate() {
        mutex.withLock {
            ratePlanMap.clear()
        }
    }
}
