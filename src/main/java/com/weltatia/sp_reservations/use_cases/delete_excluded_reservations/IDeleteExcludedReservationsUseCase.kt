/*
 * Contract for an invokable suspend action with no arguments or result.
 */
package com.weltatia.sp_reservations.use_cases.delete_excluded_reservations

interface IDeleteExcludedReservationsUseCase {

    suspend operator fun invoke()
}
