/*
 * Sends a user id first to the analytics event use case and then to Braze.
 */
package com.weltatia.sp_reservations.use_cases.identify_user

import com.braze.Braze
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class IdentifyUserUseCase(
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
    private val braze: Braze
) : IIdentifyUserUseCase {
    override fun invoke(userId: String) {
        // An empty id is dropped here, so neither service receives it.
        if (userId.isEmpty()) return
        logAnalyticsEventUseCase.identify(userId = userId)
        braze.changeUser(userId)
    }
}
