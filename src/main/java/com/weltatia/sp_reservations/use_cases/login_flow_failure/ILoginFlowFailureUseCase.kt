/*
 * Declares a callable that turns a login failure and its retry action into RetryData.
 */
package com.weltatia.sp_reservations.use_cases.login_flow_failure

import com.weltatia.sp_reservations.models.RetryData

interface ILoginFlowFailureUseCase {
    operator fun invoke(e: Throwable?, method: () -> Unit): RetryData
}
