/*
 * Bundles the use cases ConsentViewModel needs into one injected object.
 */
package com.weltatia.sp_reservations.activities.consent

import com.weltatia.sp_reservations.use_cases.accept_packet.IAcceptPacketUseCase

data class ConsentUseCases(
    val acceptPacketUseCase: IAcceptPacketUseCase
)
