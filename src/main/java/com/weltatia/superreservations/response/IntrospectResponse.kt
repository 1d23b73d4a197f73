/*
 * Maps a JSON body's scope, active, exp, client_id and username keys to fields, reading exp as an
 * Int.
 */
package com.weltatia.superreservations.response

import com.google.gson.annotations.SerializedName

data class IntrospectResponse constructor(

    @SerializedName("scope")
    val scope: String,

    @SerializedName("active")
    val active: Boolean,

    @SerializedName("exp")
    val exp: Int,

    @SerializedName("client_id")
    val clientId: String,

    @SerializedName("username")
    val username: String
)
