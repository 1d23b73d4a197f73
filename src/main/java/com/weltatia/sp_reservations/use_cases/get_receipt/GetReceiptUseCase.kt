/*
 * Loads a single-ride receipt for a reservation id from the receipts repository and always returns
 * the repository's resource as received. The request and any success are written to the debug log
 * with the id. Errors also raise a get_receipt_error analytics event that carries the local and
 * backend error details. Unlike the rate plan lookup, a null id is not rejected here and goes
 * straight to the repository.
 */
package com.weltatia.sp_reservations.use_cases.get_receipt

import com.weltatia.sp_reservations.repositories.receipts.IReceiptsRepository
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Receipt
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class GetReceiptUseCase(
    private val receiptsRepository: IReceiptsRepository,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
) : IGetReceiptUseCase {

    override suspend operator fun invoke(reservationId: String?): Resource<Receipt> {
        logDebug(this, "receipt is requested with id $reservationId")
        return when (val resource = receiptsRepository.getSingleRideReceipt(reservationId)) {
            is Resource.Success -> {
                logDebug(this, "response is success with id $reservationId")
                resource
            }
            is Resource.Error -> {
                logAnalyticsEventUseCase(
                    "get_receipt_error",
                    resource.getLocalError(),
                    resource.getBackendError(),
                )
                resource
            }
            is Resource.Other -> resource
        }
    }
}
