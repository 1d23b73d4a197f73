package com.weltatia.superreservations.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A policy document of a customer agreement packet; tag tells its kind, such as "privacy_policy".
 */
@Parcelize
data class DocResponse(
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("tag")
        val tag: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("file_extension")
        val fileExtension: String? = null
) : Parcelable
