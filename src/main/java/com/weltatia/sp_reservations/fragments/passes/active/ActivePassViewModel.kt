/*
 * Answers pass questions for the screen: whether rides are unlimited, the remaining count as text,
 * and the cached group-ride setting.
 */
package com.weltatia.sp_reservations.fragments.passes.active

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.response.ActivePassResponse

class ActivePassViewModel(
    activePassUseCases: ActivePassUseCases,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    /**
     * Assign this before calling the ride methods, because reading it unset throws.
     */
    lateinit var activePass: ActivePassResponse

    private val groupRideEnabled: Boolean by lazy {
        activePassUseCases.getGroupRideEnabledUseCase()
    }

    fun isUnlimitedRides() = activePass.ridesRemaining == null

    /**
     * A null count means unlimited, so an unlimited pass shows "0" here.
     */
    fun getRemainingRides() = (activePass.ridesRemaining ?: 0).toString()

    fun isGroupRideEnabled() = groupRideEnabled

}
