/*
 * Runs the launch screen's start-up: on creation it sets up the device id, then collects the boot
 * manager's actions and maps them onto setupState for the UI to observe. The UI starts booting
 * through setup() and reports the notification-permission answer back. All work runs on the IO
 * dispatcher under this model's own job.
 */
package com.weltatia.sp_reservations.activities.launch

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LaunchViewModel(
    private val launchUseCases: LaunchUseCases,
    private val bootManager: AppBootManager,
    internetHandler: InternetHandler
): BaseViewModel(internetHandler) {

    /**
     * Stays Initial until the first mapped boot action; as a StateFlow, setting the same object
     * twice does not notify collectors again.
     */
    private val _setupState = MutableStateFlow<LaunchActions>(LaunchActions.Initial)
    private val job = Job()
    val setupState: StateFlow<LaunchActions>
        get() = _setupState

    init {
        launch {
            // Device-id setup runs before boot actions are collected, because both steps run in
            // sequence in this one coroutine.
            launchUseCases.setupDeviceIdUseCase.invoke()

            // collect suspends while the flow is active, so this coroutine keeps mapping actions;
            // any action not listed below is ignored.
            bootManager.bootActions.collect {
                when(it) {
                    is BootAction.LocationPermissionRequired -> _setupState.value =
                        LaunchActions.LocationPermissionRequired
                    is BootAction.GpsRequired -> _setupState.value =
                        LaunchActions.GpsRequired
                    is BootAction.NotificationPermissionRequired -> _setupState.value =
                        LaunchActions.NotificationPermissionRequired
                    is BootAction.SetupCompleted -> onBootSetupCompleted()
                    else -> {}
                }
            }
        }
    }

    /**
     * Every launch from this model runs on the IO dispatcher, as a child of job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    fun setup() {
        bootManager.setup()
    }

    private fun onBootSetupCompleted() {
        _setupState.value = LaunchActions.BootSetupCompleted
    }

    /**
     * When granted, the whole boot setup runs again; when denied, the boot manager goes on without
     * notifications.
     */
    fun notificationPermissionRequestResult(isGranted: Boolean) {
        if (isGranted) {
            bootManager.setup()
        } else {
            bootManager.continueWithoutNotifications()
        }
    }

    sealed class LaunchActions {
        object Initial: LaunchActions()
        object LocationPermissionRequired: LaunchActions()
        object GpsRequired: LaunchActions()
        object NotificationPermissionRequired: LaunchActions()
        object BootSetupCompleted: LaunchActions()
    }
}
