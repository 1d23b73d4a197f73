/*
 * Two callbacks: a bare interaction signal, and completion carrying a string value.
 */
package com.weltatia.sp_reservations.views.otp

interface OnCompleteListener {
    fun onInteraction()
    fun onComplete(value: String)
}
