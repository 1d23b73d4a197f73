/*
 * Pairs a failure reason with an optional Bitmap frame.
 */
package com.jallelor.sdk.session4

import android.graphics.Bitmap
import com.jallelor.sdk.FailureReason

internal data class FailureResult(
    val reason: FailureReason,
    val frame: Bitmap?
)
