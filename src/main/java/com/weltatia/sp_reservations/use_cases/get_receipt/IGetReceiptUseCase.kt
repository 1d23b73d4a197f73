/*
 * Contract for fetching a receipt by an optional reservation id, wrapped in a Resource.
 */
package com.weltatia.sp_reservations.use_cases.get_receipt

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Receipt

interface IGetReceiptUseCase {
    suspend operator fun invoke(reservationId: String?): Resource<Receipt>
}
