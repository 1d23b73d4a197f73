/*
 * Declares the suspending call that buys a pass from a given offer and returns the purchase
 * response wrapped in a Resource.
 */
package com.weltatia.sp_reservations.use_cases.purchase_pass

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.PassPurchaseResponse

/**
 * Purchase a new pass for the rider
 */
interface IPassPurchaseUseCase {
    suspend operator fun invoke(passOffer: PassOffer): Resource<PassPurchaseResponse>
}
