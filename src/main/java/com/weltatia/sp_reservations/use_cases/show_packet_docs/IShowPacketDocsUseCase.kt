/*
 * Declares a use case taking a login activity, a packet response and an optional bundle.
 */
package com.weltatia.sp_reservations.use_cases.show_packet_docs

import android.os.Bundle
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.superreservations.response.PacketResponse

interface IShowPacketDocsUseCase {

    /**
     * onDocsFlowDetected defaults to an empty lambda, so callers may leave it out.
     */
    operator fun invoke(
        activity: LoginActivity,
        packetResponse: PacketResponse,
        bundle: Bundle?,
        onDocsFlowDetected: () -> Unit = {}
    )
}
