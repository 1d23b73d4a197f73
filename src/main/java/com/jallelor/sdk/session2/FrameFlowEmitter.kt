/*
 * Pushes a SendView action's view state into the controller's viewState flow.
 */
package com.jallelor.sdk.session2

internal suspend fun viewState(controller: GpaController, action: GpaAction.SendView) {
    controller.viewState.emit(action.gpaViewState)
}
