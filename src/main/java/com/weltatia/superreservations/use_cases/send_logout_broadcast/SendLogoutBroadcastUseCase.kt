/*
 * Sends an app-wide logout broadcast through the given context, with a LogoutReason built by its
 * no-argument constructor attached as an extra.
 */
package com.weltatia.superreservations.use_cases.send_logout_broadcast

import android.content.Context
import android.content.Intent

import com.weltatia.superreservations.handlers.LogoutReason

internal class SendLogoutBroadcastUseCase(
    val context: Context,
) : ISendLogoutBroadcastUseCase {

    /*
    * Broadcasts a logout event with the default logout reason
    * */

    override fun invoke() {
        val intent = Intent("com.weltatia.sp_reservations.ACTION_LOGOUT_EVENT")
        // Receivers must read the extra under this exact key, and listen for the exact action
        // string above, or they will miss the reason.
        intent.putExtra("com.weltatia.sp_reservations.EXTRAS_LOGOUT_REASON", LogoutReason())
        context.sendBroadcast(intent)
    }
}
