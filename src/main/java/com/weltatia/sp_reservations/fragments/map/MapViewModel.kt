/*
 * Holds the map screen's trip state. Starting a single trip or a group ride publishes the matching
 * MapState through a StateFlow and sets isTripInProgress, and stopping publishes StopTrip and
 * clears the flag. The flag also selects which report-issue event name is returned. Authorization
 * is read from token storage.
 */
package com.weltatia.sp_reservations.fragments.map

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.models.VehicleMarker
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.Reservation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

open class MapViewModel(
    var tokenStorage: TokenStorage,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    /**
     * Starts as None; assigning a value equal to the current one, such as ShowSingleTrip with the
     * same reservation, emits nothing new.
     */
    private val _mapState = MutableStateFlow<MapState>(MapState.None)
    val mapState: StateFlow<MapState> = _mapState

    var isTripInProgress: Boolean = false

    var userUseOldApp = false

    var currentInfoViewVehicle: VehicleMarker? = null

    fun checkUserState(): Boolean = tokenStorage.isAuthorizedUser

    /**
     * Returns the tripin name between a start call and onStopTrip.
     */
    fun getReportIssueEvent(): String {
        return if (isTripInProgress) "tapping_report_issue_tripin" else "tapping_report_issue_home"
    }

    fun onOngoingReservation(reservation: Reservation) {
        startSingleTrip(reservation)
    }

    fun startSingleTrip(reservation: Reservation) {
        _mapState.value = MapState.ShowSingleTrip(reservation)
        isTripInProgress = true
    }

    fun startGroupRide(groupReservation: GroupReservation) {
        _mapState.value = MapState.ShowGroupRide(groupReservation)
        isTripInProgress = true
    }

    fun onStopTrip() {
        _mapState.value = MapState.StopTrip
        isTripInProgress = false
    }

    /**
     * StopTrip differs from None, which is only the initial state.
     */
    sealed class MapState {
        object None : MapState()
        data class ShowSingleTrip(val reservation: Reservation) : MapState()
        data class ShowGroupRide(val reservation: GroupReservation) : MapState()
        object StopTrip : MapState()
    }

}
