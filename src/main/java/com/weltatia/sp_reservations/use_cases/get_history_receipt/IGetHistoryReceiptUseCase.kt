/*
 * A suspending contract that loads a single history receipt by id, wrapped in a Resource whose
 * data may be null.
 */
package com.weltatia.sp_reservations.use_cases.get_history_receipt

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Receipt

interface IGetHistoryReceiptUseCase {

    suspend operator fun invoke(receiptId: String) : Resource<Receipt?>

}
