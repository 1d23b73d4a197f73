/*
 * Collects boot states, finishing boot on completion or passing the state's retry data to the
 * retry dialog use case; other states are ignored.
 */
package com.weltatia.sp_reservations.activities.main

internal suspend fun MainActivity.collectBootState() {
    mViewModel.bootState.collect { state ->
        when (state) {
            is MainViewModel.LaunchActions.Completed -> onBootCompleted()
            is MainViewModel.LaunchActions.Retry -> retryApiCallDialogUseCase(
                this,
                state.retryData
            )
            else -> {}
        }
    }
}
