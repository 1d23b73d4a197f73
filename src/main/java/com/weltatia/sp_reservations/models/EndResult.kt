/*
 * Pairs a result code with an optional Intent that defaults to null.
 */
package com.weltatia.sp_reservations.models

import android.content.Intent

data class EndResult(
        val resultCode: Int,
        val intent: Intent? = null
)
