/*
 * Decides what a login activity does once a packet response is known. It asks the docs-screen use
 * case for a screen name. With a name, it shows that fragment; without one, it closes the activity
 * with RESULT_OK.
 */
package com.weltatia.sp_reservations.use_cases.show_packet_docs

import android.app.Activity
import android.os.Bundle
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.use_cases.get_packet_screen.IGetPacketDocsScreenUseCase
import com.weltatia.superreservations.response.PacketResponse

class ShowPacketDocsUseCase(private val getPacketDocsScreenUseCase: IGetPacketDocsScreenUseCase) :
    IShowPacketDocsUseCase {

    override operator fun invoke(
        activity: LoginActivity,
        packetResponse: PacketResponse,
        bundle: Bundle?,
        onDocsFlowDetected: () -> Unit
    ) {
        // A null screen name means there are no docs to show, so the activity closes with
        // RESULT_OK instead.
        getPacketDocsScreenUseCase(packetResponse).data?.let { docsName ->
            onDocsFlowDetected()
            // The callback runs first, before the fragment is shown with the given bundle, which
            // may be null.
            activity.showFragment(docsName, bundle)
        } ?: run {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

}
