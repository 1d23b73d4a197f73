/*
 * Passes a group ride id straight to the receipts repository and returns its Resource unchanged,
 * with no logging, caching or mapping of the result.
 */
package com.weltatia.sp_reservations.use_cases.get_group_receipt

import com.weltatia.sp_reservations.repositories.group_receipt.IGroupReceiptsRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Receipt

class GetGroupReceiptUseCaseImpl(
        private val receiptsRepository: IGroupReceiptsRepository
) : IGetGroupReceiptUseCase {

    override suspend operator fun invoke(groupRideId: String): Resource<Receipt> =
            receiptsRepository.getGroupRideReceipt(groupRideId)
}
