/*
 * Buys a pass for the current rider. The cached rider id is looked up first, then the offer is
 * checked for an id, and only then is the purchase request sent to the pass purchases repository.
 */
package com.weltatia.sp_reservations.use_cases.purchase_pass

import com.weltatia.sp_reservations.repositories.purchase_passes.IPassPurchasesRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.PurchasePassRequest
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.PassPurchaseResponse

class PassPurchaseUseCase(
    private val passPurchasesRepository: IPassPurchasesRepository,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase
) : IPassPurchaseUseCase {
    override suspend operator fun invoke(passOffer: PassOffer): Resource<PassPurchaseResponse> {
        // A lookup error is passed back with only its message; any other result is taken as
        // success and its data is forced non-null.
        return when (val riderId = getCachedRiderIdUseCase()) {
            is Resource.Error -> Resource.Error(errorBodyString = riderId.message)
            else -> {
                // A missing offer id yields an error Resource carrying both a message and an
                // IllegalArgumentException, and the repository is not called.
                if (passOffer.id == null) {
                    Resource.Error(
                        "Pass offer id can't be null!",
                        exception = IllegalArgumentException("Pass offer id can't be null!")
                    )
                } else {
                    // The fleet id is taken from the offer as is, and the repository's result is
                    // returned unchanged.
                    passPurchasesRepository.purchasePass(
                        riderId = riderId.data!!,
                        request = PurchasePassRequest(
                            passOfferId = passOffer.id!!,
                            fleetId = passOffer.fleet
                        )
                    )
                }
            }
        }
    }
}
