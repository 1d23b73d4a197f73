/*
 * Supplies Braintree's ClientTokenProvider with a client token fetched through
 * IClientTokensRepository. The rider id and the request map are fixed when the object is built.
 * Each getClientToken call launches a coroutine in the injected scope, asks the repository for a
 * token and reports to the Braintree callback, calling either onSuccess or onFailure but never
 * both.
 */
package com.weltatia.sp_reservations.repositories.tokens

import com.braintreepayments.api.ClientTokenCallback
import com.braintreepayments.api.ClientTokenProvider
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.repositories.resources.Resource
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BraintreeClientTokenProvider(
    private val clientTokensRepository: IClientTokensRepository,
    private val coroutineScope: CoroutineScope,
    val tokenStorage: TokenStorage,
    val preferencesHelper: PreferencesHelper
) : ClientTokenProvider {

    /**
     * Read once at construction: a null userId is looked up as an empty string, and a missing
     * rider id also becomes an empty string, which is then sent as it is on every request.
     */
    val riderId =
        preferencesHelper.getRiderID(tokenStorage.userId ?: "") ?: ""
    private val clientTokenMap: MutableMap<String, String> = HashMap<String, String>().apply {
        // The constant is lowercased, so the map holds payment_provider mapped to braintree.
        put("payment_provider", "BRAINTREE".lowercase())
    }
    override fun getClientToken(callback: ClientTokenCallback) {
        coroutineScope.launch {
            when (val res = clientTokensRepository.clientToken(riderId, clientTokenMap)) {
                is Resource.Error -> {
                    callback.onFailure(Exception(res.message))
                }
                else -> {
                    res.data?.let {token ->
                        token.token?.let { clientToken ->
                            callback.onSuccess(clientToken)
                            // Returning from the launch block here keeps the line below from also
                            // calling onFailure after a success.
                            return@launch
                        }
                    }
                    // Reached when the result is not an Error but has no data or a null token.
                    callback.onFailure(Exception("Client token not available"))
                }
            }
        }
    }
}
