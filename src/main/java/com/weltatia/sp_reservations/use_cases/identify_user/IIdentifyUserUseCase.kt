/*
 * Contract for attaching a user id to tracking services.
 */
package com.weltatia.sp_reservations.use_cases.identify_user

interface IIdentifyUserUseCase {
    operator fun invoke(userId: String)
}
