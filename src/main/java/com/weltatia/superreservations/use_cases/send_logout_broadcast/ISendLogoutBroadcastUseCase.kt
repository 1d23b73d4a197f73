/*
 * Contract for a no-argument callable that signals a user logout.
 */
package com.weltatia.superreservations.use_cases.send_logout_broadcast

interface ISendLogoutBroadcastUseCase {

    operator fun invoke()
}
