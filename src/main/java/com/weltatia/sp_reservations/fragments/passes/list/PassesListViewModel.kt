/*
 * Holds the pass offers for the passes list screen as a StateFlow. setupPasses drops items whose
 * offer is null or fails isPassValid, stores the rest and moves the state from InitialState to
 * PassListReadyState. passesList stays unset until that call.
 */
package com.weltatia.sp_reservations.fragments.passes.list

import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.models.PassItem
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.isPassValid
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PassesListViewModel(
    private val passesListUseCases: PassesListUseCases,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {
    private lateinit var passesList: ArrayList<PassItem>

    /**
     * The lazy delegate runs the use case on first access only, so later changes to the setting
     * are not seen by this instance.
     */
    val isGroupRideEnabled: Boolean by lazy {
        passesListUseCases.getGroupRideEnabledUseCase.invoke()
    }

    private val _passListStateFlow = MutableStateFlow<PassListState>(PassListState.InitialState)
    val passListStateFlow: StateFlow<PassListState>
        get() = _passListStateFlow

    fun setupPasses(passList: List<PassItem>) {
        passesList = passList.filter {
            it.passOffer?.isPassValid() ?: false
        } as ArrayList<PassItem>
        _passListStateFlow.value = PassListState.PassListReadyState(passesList)
    }

    sealed class PassListState {
        object InitialState : PassListState()
        data class PassListReadyState(val passesList: ArrayList<PassItem>) : PassListState()
    }
}
