/*
 * Intent extra keys that the 3DS delegate uses to keep its state.
 */
package com.weltatia.sp_reservations.activities.secure3d

const val EXTRAS_3DS_TOKEN = "com.weltatia.sp_reservations.EXTRAS_3DS_TOKEN"
const val EXTRAS_PAYMENT_METHOD_ID =
    "com.weltatia.sp_reservations.EXTRAS_PAYMENT_METHOD_I"
