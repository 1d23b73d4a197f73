/*
 * Sends a push token to the backend through the no-content repository, unless preferences already
 * hold that same token as the last one sent. The saved token is updated only after a successful
 * submission. The repository's Resource is returned to the caller whether it succeeded or failed.
 */
package com.weltatia.sp_reservations.use_cases.update_push_token

import com.weltatia.sp_reservations.repositories.no_content.INoContentRepository
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.UpdatePushTokenRequest

class UpdatePushTokenUseCase(
    private val noContentRepository: INoContentRepository,
    val prefsHelper: PreferencesHelper,
) : IUpdatePushTokenUseCase {
    override suspend operator fun invoke(token: String): Resource<Unit> {
        logDebug(this, "New FCM token is $token. Start token submitting")

        // A token equal to the last saved one counts as already delivered, so Success is returned
        // without making any request.
        if (prefsHelper.getLastSentPushToken() == token) {
            return Resource.Success(Unit)
        }

        val request = UpdatePushTokenRequest(token = token)
        val resource = noContentRepository.updatePushToken(request)
        if (resource is Resource.Success) {
            logDebug(this, "$token is submitted")
            // Saving only on Success keeps the old value after a failure, so the next call with
            // this token retries the request instead of short-circuiting.
            prefsHelper.saveLastSentPushToken(token)
        } else {
            logDebug(this, "Error submit new token")
        }

        return resource
    }
}
