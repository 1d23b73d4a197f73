/*
 * Links the map screen with the shared main ViewModel by launching two collectors in the caller's
 * scope. The first turns shared trip and boot states into fragment actions that start, show or
 * stop trips. The second sends map trip states back to the shared ViewModel. Both ViewModels on
 * the fragment must be resolvable when launchCollectors runs, and each collector lasts until its
 * flow ends or the scope is cancelled.
 */
package com.weltatia.sp_reservations.fragments.map

import com.weltatia.sp_reservations.activities.main.SharedMainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MapViewCollectors(private val fragment: MapFragment) {
    fun launchCollectors(scope: CoroutineScope) {
        scope.launch {
            // A stopped single trip, a stopped group trip and a failed group ride all go to the
            // same stopTrip call; any other state is ignored.
            fragment.sharedMainViewModel.sharedMainState.collect { state ->
                when (state) {
                    is SharedMainViewModel.SharedMainState.StartSingleTrip -> fragment.startSingleTrip(state.reservation)
                    is SharedMainViewModel.SharedMainState.ShowSingleTrip -> fragment.showSingleTrip()
                    is SharedMainViewModel.SharedMainState.StartGroupTrip -> fragment.startGroupRide(state.groupReservation)
                    is SharedMainViewModel.SharedMainState.ShowGroupTrip -> fragment.showGroupTrip()
                    is SharedMainViewModel.SharedMainState.StopSingleTrip -> fragment.stopTrip()
                    is SharedMainViewModel.SharedMainState.StopGroupTrip -> fragment.stopTrip()
                    is SharedMainViewModel.SharedMainState.GroupRideFailed -> fragment.stopTrip()
                    is SharedMainViewModel.SharedMainState.BootCompleted -> fragment.onBootCompleted()
                    else -> Unit
                }
            }
        }

        scope.launch {
            // Only the two in-progress trip states are passed on; the rest are dropped here.
            fragment.mViewModel.mapState.collect { state ->
                when (state) {
                    is MapViewModel.MapState.ShowSingleTrip ->
                        fragment.sharedMainViewModel.showSingleTrip(state.reservation)

                    is MapViewModel.MapState.ShowGroupRide ->
                        fragment.sharedMainViewModel.onGroupRideInProgress(state.reservation)

                    else -> Unit
                }
            }
        }
    }
}
