/*
 * Resolves payment accounts for the cached rider and a payment provider. It returns accounts the
 * rider already has for that provider, and only asks the repository to create one when none match.
 * The rider is read from preferences JSON keyed by the token storage's user id.
 */
package com.weltatia.sp_reservations.use_cases.create_payment_account

import com.weltatia.sp_reservations.repositories.accounts.IPaymentAccountsRepository
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PaymentAccount
import com.weltatia.superreservations.response.Rider

class CreatePaymentAccountUseCase(
    private val paymentAccountsRepository: IPaymentAccountsRepository,
    val prefsHelper: PreferencesHelper,
    val tokenStorage: TokenStorage
): ICreatePaymentAccountUseCase {
    /**
     * Returns a list of payment accounts, checking if an account has already been assigned to the rider
     * Otherwise calls API to create a new account for the payment provider
     * */
    override suspend operator fun invoke(paymentProvider: String?): Resource<List<PaymentAccount>> {
        // A missing user id falls back to an empty key. If no rider JSON is cached, the call ends
        // with an error.
        val riderJson = prefsHelper.getLatestRider(tokenStorage.userId ?: "") ?: return Resource.Error("Rider not found")
        val rider = Rider.fromJson(riderJson)
        // Rejects both JSON that fails to parse into a rider and a rider with no id.
        if (rider?.id == null) {
            return Resource.Error("Rider ID not found!")
        }

        // The argument wins over the stored default. When both are null, the call fails.
        val provider = paymentProvider ?: prefsHelper.getDefaultPaymentProvider() ?: return Resource.Error("Payment provider not found")

        // Check if account already exists
        val existingAccounts = rider.paymentAccounts.filter { it.paymentProvider == provider }
        // Matching accounts are returned as-is, so no create request is sent.
        if (existingAccounts.isNotEmpty()) {
            return Resource.Success(existingAccounts)
        }

        // Create new account
        val body = hashMapOf(
            "payment_provider" to provider
        )

        val riderId = rider.id ?: return Resource.Error("Rider not found")
        return when (val result = paymentAccountsRepository.createCustomerAccount(riderId, body)) {
            is Resource.Success -> {
                val newAccounts: MutableList<PaymentAccount> = mutableListOf()
                // A success with null data still yields Success, carrying an empty list.
                result.data?.let { newAccounts.add(it) }
                Resource.Success(newAccounts)
            }
            else -> Resource.Error(result.message)
        }
    }
}
