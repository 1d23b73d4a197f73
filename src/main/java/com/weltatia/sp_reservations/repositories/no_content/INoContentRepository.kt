/*
 * Contract for sending an updated push token, where success carries no payload, hence Resource of
 * Unit.
 */
package com.weltatia.sp_reservations.repositories.no_content

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.UpdatePushTokenRequest

interface INoContentRepository {

    suspend fun updatePushToken(request: UpdatePushTokenRequest): Resource<Unit>
}
