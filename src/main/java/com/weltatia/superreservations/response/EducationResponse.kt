package com.weltatia.superreservations.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One education page of a customer agreement packet: an animation at url with its text.
 */
@Parcelize
data class EducationResponse(
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("detail")
        val detail: String? = null
) : Parcelable
