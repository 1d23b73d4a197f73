/*
 * Wraps the view model's boot call so it can be invoked like a function.
 */
package com.weltatia.sp_reservations.activities.main

class BootAction(
    private val model: MainViewModel
) {
    operator fun invoke() {
        model.boot()
    }
}
