/*
 * Contract for loading a group ride receipt by group reservation id, wrapped in a Resource.
 */
package com.weltatia.sp_reservations.repositories.group_receipt

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Receipt

interface IGroupReceiptsRepository {

    suspend fun getGroupRideReceipt(groupReservationId: String): Resource<Receipt>
}
