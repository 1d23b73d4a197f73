/*
 * Booking body naming a rider and a vehicle for Gson, made Parcelable by Parcelize so it can be
 * passed in Android bundles.
 */
package com.weltatia.superreservations.request

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class BookingRequest(
    @SerializedName("rider")
    val rider: String,
    @SerializedName("vehicle")
    val vehicle: String
) : Parcelable
