/*
 * Contract for loading the receipt of one group ride by its id, wrapped in a Resource.
 */
package com.weltatia.sp_reservations.use_cases.get_group_receipt

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Receipt

interface IGetGroupReceiptUseCase {

    suspend operator fun invoke(groupRideId: String): Resource<Receipt>
}
