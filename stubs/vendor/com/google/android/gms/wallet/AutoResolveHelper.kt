/*
 * Stand-in for Google Pay (play-services-wallet), a billing service the registry does not serve:
 * a plain replacement with the members the app calls. Google Pay is never available here, so a
 * payment through it is never made (README.md, "Stand-ins").
 */
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task

/** Delivers a task's failure to the activity's onActivityResult as RESULT_ERROR with its status. */
object AutoResolveHelper {
    const val RESULT_ERROR = 1
    private const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"

    @JvmStatic
    fun <T> resolveTask(task: Task<T>, activity: Activity, requestCode: Int) {
        task.addOnFailureListener(activity) { error ->
            val status = (error as? ApiException)?.status ?: Status.RESULT_INTERNAL_ERROR
            val data = Intent().putExtra(EXTRA_STATUS, status)
            activity.createPendingResult(requestCode, data, 0)?.send(activity, RESULT_ERROR, data)
        }
    }

    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? = data?.getParcelableExtra(EXTRA_STATUS)
}
