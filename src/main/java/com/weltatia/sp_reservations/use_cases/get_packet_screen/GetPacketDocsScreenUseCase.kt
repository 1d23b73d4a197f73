/*
 * Maps a packet response's flow style to the name of the screen that shows its documents. The
 * result is a Success with that name, or an Error when the style is null, matches neither branch,
 * or the lookup throws.
 */
package com.weltatia.sp_reservations.use_cases.get_packet_screen

import com.weltatia.sp_reservations.utils.Const
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PacketResponse

class GetPacketDocsScreenUseCase : IGetPacketDocsScreenUseCase {
    override operator fun invoke(
        packetResponse: PacketResponse
    ): Resource<String?> {
        return try {
            // The style is uppercased before lookup, so "scroll_viewer" resolves to SCROLL_VIEWER.
            // A null style skips valueOf and falls through to the else branch.
            val screenName = when (packetResponse.flowStyle?.uppercase()?.let {
                Const.CapFLowStyle.valueOf(
                    it
                )
            }) {
                Const.CapFLowStyle.SCROLL_VIEWER -> {
                    "SpecificPoliciesFragment"
                }
                Const.CapFLowStyle.CHECKLIST -> {
                    "UserAgreementFragment"
                }

                else -> null
            }
            if (screenName != null) Resource.Success(screenName) else Resource.Error("Impossible to detect CAP flow style")
        } catch (exception: Exception) {
            // A name that valueOf cannot resolve throws, and is logged and returned here as an
            // Error carrying the exception.
            logDebug(this, exception.message)
            Resource.Error(errorBodyString = exception.message, exception = exception)
        }
    }
}
