/*
 * Charge counts by state; each count is nullable and defaults to null when built in Kotlin without
 * it, so absence is kept apart from zero.
 */
package com.weltatia.superreservations.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Charge(
        @SerializedName("in_progress")
        val inProgress: Int? = null,
        @SerializedName("succeeded")
        val succeeded: Int? = null,
        @SerializedName("total")
        val total: Int? = null
) : Parcelable
