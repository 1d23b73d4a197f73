package com.weltatia.sp_reservations.fragments.history.history

import com.weltatia.sp_reservations.use_cases.get_group_receipt.IGetGroupReceiptUseCase
import com.weltatia.sp_reservations.use_cases.get_history_receipt.IGetHistoryReceiptUseCase
import com.weltatia.sp_reservations.use_cases.save_group_receipt.ISaveGroupReceiptUseCase

/**
 * Groups the receipt use cases HistoryViewModel needs so they arrive as one constructor argument.
 */
data class HistoryUseCases(
    val getHistoryReceiptUseCase: IGetHistoryReceiptUseCase,
    val getGroupReceiptUseCase: IGetGroupReceiptUseCase,
    val saveGroupReceiptUseCase: ISaveGroupReceiptUseCase
)
