/*
 * Runs one flashing step by suspending on the controller's runFlashing call.
 */
package com.jallelor.sdk.session2

internal suspend fun flashingStep(controller: GpaController) {
    controller.runFlashing()
}
