/*
 * Converts a login failure into RetryData, logging the message and, for a LinkException that
 * carries a segmentEvent, also logging that event to analytics with the exception message as the
 * local error.
 */
package com.weltatia.sp_reservations.use_cases.login_flow_failure

import com.weltatia.sp_reservations.exceptions.LinkException
import com.weltatia.sp_reservations.models.RetryData
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class LoginFlowFailureUseCase(val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase) :
    ILoginFlowFailureUseCase {
    override fun invoke(e: Throwable?, method: () -> Unit): RetryData {
        logDebug(this, e?.message)
        // Any other throwable, or null, leaves the error code, request and analytics empty, while
        // the message still comes from e.
        val exception = e as? LinkException
        exception?.segmentEvent?.let {
            logAnalyticsEventUseCase.invoke(it, localError = exception.message)
        }
        return RetryData(
            exception?.errorCode,
            e?.message,
            method,
            exception?.request
        )
    }
}
