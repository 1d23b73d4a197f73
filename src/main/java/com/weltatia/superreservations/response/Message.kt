/*
 * Holds a titled message with a code and type, made Parcelable through Parcelize.
 */
package com.weltatia.superreservations.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Message(
        val title: String,
        val message: String,
        val code: String,
        @SerializedName("message_type")
        val messageType: String
) : Parcelable
