/*
 * Function object that runs the given callback each time it is invoked.
 */
package com.weltatia.sp_reservations.activities.scan

internal class NotCancelableGroupRideAction(
    private val onNotCancelableGroupRide: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onNotCancelableGroupRide.invoke()
    }
}
