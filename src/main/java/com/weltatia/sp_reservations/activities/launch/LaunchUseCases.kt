/*
 * Bundles the use cases injected into the launch view model; it holds only the device-id setup.
 */
package com.weltatia.sp_reservations.activities.launch

import com.weltatia.sp_reservations.use_cases.setup_device_id.ISetupDeviceIdUseCase

data class LaunchUseCases(val setupDeviceIdUseCase: ISetupDeviceIdUseCase)
