/*
 * Bundles five use cases into one value, which Koin creates through purchasePassModule.
 */
package com.weltatia.sp_reservations.fragments.passes.purchase

import com.weltatia.sp_reservations.use_cases.fetch_pass_transaction.IFetchPassTransactionUseCase
import com.weltatia.sp_reservations.use_cases.get_group_ride_enabled.IGetGroupRideEnabledUseCase
import com.weltatia.sp_reservations.use_cases.get_history_receipt.IGetHistoryReceiptUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase
import com.weltatia.sp_reservations.use_cases.purchase_pass.IPassPurchaseUseCase

/**
 * Koin's factory fills these fields by type, so each interface needs its own binding in a loaded
 * module.
 */
data class PassPurchaseUseCases(
    val getRiderUseCase: IGetRiderUseCase,
    val getHistoryReceiptUseCase: IGetHistoryReceiptUseCase,
    val passPurchaseUseCase: IPassPurchaseUseCase,
    val fetchPassTransactionUseCase: IFetchPassTransactionUseCase,
    val getGroupRideEnabledUseCase: IGetGroupRideEnabledUseCase
)
