/*
 * Contract for checking whether an update is forced or recommended.
 */
package com.weltatia.sp_reservations.use_cases.check_for_updates

import com.weltatia.superreservations.repositories.resources.Resource

interface ICheckForUpdatesUseCase {
    suspend operator fun invoke(): Resource<CheckVersionResult>
}
