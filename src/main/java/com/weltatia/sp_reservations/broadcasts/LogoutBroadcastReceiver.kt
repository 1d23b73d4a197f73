/*
 * LogoutBroadcastReceiver handles the logout broadcast matched by its intentFilter. It returns
 * early if the context is null, Play Services are unavailable, or no token type is stored.
 * Otherwise it saves any logout reason from the Intent as JSON in TokenStorage and restarts the
 * app at MainActivity.
 */
package com.weltatia.sp_reservations.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.gson.Gson
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.extensions.checkPlayServicesAvailable
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.handlers.LogoutReason
import com.weltatia.superreservations.handlers.TokenStorage

class LogoutBroadcastReceiver(
    private val tokenStorage: TokenStorage,
    ) : BroadcastReceiver() {

    companion object {
        val intentFilter = IntentFilter("com.weltatia.sp_reservations.ACTION_LOGOUT_EVENT")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return

        if (!context.checkPlayServicesAvailable()) {
            return
        }

        // Logout only a logged in user, else return
        if (tokenStorage.tokenType == null) {
            return
        }

        // The reason is optional: if the extra is missing, the app still restarts and the stored
        // logoutReason is left as it was.
        intent?.let {
            it.getParcelableExtraValue(
                "com.weltatia.sp_reservations.EXTRAS_LOGOUT_REASON",
                LogoutReason::class.java
            )?.let { logoutReason ->
                tokenStorage.logoutReason = Gson().toJson(logoutReason)
            }
        }


        // Restart App flow
        val i = Intent(context, MainActivity::class.java)
        // NEW_TASK is needed to start an activity from a receiver's non-activity context, and
        // CLEAR_TASK removes the existing back stack so no screen stays open after logout.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(i)
    }
}
