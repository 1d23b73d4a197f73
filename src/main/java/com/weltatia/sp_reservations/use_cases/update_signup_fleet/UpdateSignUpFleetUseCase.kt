/*
 * Updates the signed-in rider's sign-up fleet on the backend and then reacts to the result. The
 * rider id comes from token storage, and the fleet URL comes from the argument or from the current
 * fleet in preferences. On success the cached rider is refreshed and a Braze attribute is logged.
 * On error an analytics event is recorded. Once the request is made, the repository's Resource is
 * returned unchanged in every branch.
 */
package com.weltatia.sp_reservations.use_cases.update_signup_fleet

import com.weltatia.sp_reservations.repositories.riders.IRidersRepository
import com.weltatia.sp_reservations.use_cases.update_cached_rider.IUpdateCachedRiderUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.SignUpFleetRequest
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class UpdateSignUpFleetUseCase(
    private val ridersRepository: IRidersRepository,
    private val updateCachedRiderUseCase: IUpdateCachedRiderUseCase,
    val tokenStorage: TokenStorage,
    val prefsHelper: PreferencesHelper,
    private val brazeHelper: IBrazeHelper,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : IUpdateSignUpFleetUseCase {
    override suspend operator fun invoke(url: String?): Resource<Rider> {

        // Without a stored user id there is no rider to update, so an Error is returned before any
        // fleet lookup or network call.
        val id = tokenStorage.userId
            ?: return Resource.Error(errorBodyString = "User Id not found")

        // Fallback order: an explicit url wins, then the current fleet's url from preferences, and
        // if both are null the result is an Error. For example, invoke(null) with a current fleet
        // set submits that fleet's url.
        val signupFleetUrl = url ?: prefsHelper.getCurrentFleet()?.url ?: return Resource.Error(
            errorBodyString = "Fleet id can't be empty"
        )

        val request = SignUpFleetRequest(
            signUpFleet = signupFleetUrl
        )

        val resource = ridersRepository.updateSignUpFleet(
            riderId = id,
            signUpFleetRequest = request,
        )

        // Only Success and Error trigger side effects; any other Resource subtype passes through
        // untouched.
        return when (resource) {
            is Resource.Success -> {
                // save new rider
                resource.data?.let {
                    // The cache is refreshed only when the body is non-null; a Success with null
                    // data still logs the attribute and is returned.
                    updateCachedRiderUseCase(it)
                }

                brazeHelper.logAttribute("Sign-Up Fleet", signupFleetUrl)

                resource
            }

            is Resource.Error -> {
                // The event carries both the local and backend error descriptions plus the fleet
                // URL that was attempted.
                logAnalyticsEventUseCase(
                    "error_signup_fleet",
                    resource.getLocalError(),
                    resource.getBackendError(),
                    "sign_up_fleet" to signupFleetUrl
                )

                resource
            }

            else -> resource
        }
    }
}
