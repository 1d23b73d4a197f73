package com.weltatia.sp_reservations.fragments.group_ride

private class ForwardingAction(
    private val action: () -> Unit,
) : () -> Unit {

    /**
     * Calls the wrapped action each time and adds no behaviour of its own.
     */
    override fun invoke() = action()
}
