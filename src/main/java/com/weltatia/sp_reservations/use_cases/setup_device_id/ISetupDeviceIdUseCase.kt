/*
 * Declares a suspending call that sets up a device id.
 */
package com.weltatia.sp_reservations.use_cases.setup_device_id

interface ISetupDeviceIdUseCase {

    suspend operator fun invoke()
}
