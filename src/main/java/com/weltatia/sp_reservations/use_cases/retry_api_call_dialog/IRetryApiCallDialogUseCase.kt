/*
 * Contract for showing a retry dialog for a failed call, with an optional action.
 */
package com.weltatia.sp_reservations.use_cases.retry_api_call_dialog

import android.app.Activity
import com.weltatia.sp_reservations.models.RetryData

interface IRetryApiCallDialogUseCase {
    operator fun invoke(activity: Activity?, retryData: RetryData, action: () -> Unit=  {})
}
