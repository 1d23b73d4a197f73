package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

/**
 * Message of the fleet
 * @property id type of the message
 * @property message message of the fleet
 * @property isDismissable message can get dismissed
 * @property hyperlink optional hyperlink of the message
 */
data class FleetMessage(
    @SerializedName("message_type")
    val id : String,
    @SerializedName("message")
    val message : String,
    @SerializedName("dismissable")
    val isDismissable : Boolean?=null,
    @SerializedName("hyperlink")
    val hyperlink : String?=null
)
