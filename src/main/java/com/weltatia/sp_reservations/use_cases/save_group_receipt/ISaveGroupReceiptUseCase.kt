/*
 * Contract for persisting a group receipt from a suspending call.
 */
package com.weltatia.sp_reservations.use_cases.save_group_receipt

import com.weltatia.superreservations.response.Receipt

interface ISaveGroupReceiptUseCase {
    suspend operator fun invoke(receipt: Receipt)
}
