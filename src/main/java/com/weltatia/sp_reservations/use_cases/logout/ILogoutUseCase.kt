/*
 * Declares a parameterless operation that signs the user out.
 */
package com.weltatia.sp_reservations.use_cases.logout

interface ILogoutUseCase {
    operator fun invoke()
}
