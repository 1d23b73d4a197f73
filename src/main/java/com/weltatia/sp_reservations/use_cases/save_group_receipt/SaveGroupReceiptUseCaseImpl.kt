/*
 * Saves a group receipt by delegating directly to the history helper, adding no logic of its own.
 */
package com.weltatia.sp_reservations.use_cases.save_group_receipt

import com.weltatia.sp_reservations.utils.HistoryHelper
import com.weltatia.superreservations.response.Receipt

class SaveGroupReceiptUseCaseImpl (
    private val historyHelper: HistoryHelper
) : ISaveGroupReceiptUseCase {

    override suspend operator fun invoke(receipt: Receipt) {
        historyHelper.saveGroupReceipt(receipt)
    }
}
