/*
 * Latitude and longitude, named the same for Gson and parcelled by hand.
 */
package com.weltatia.superreservations.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Where an issue is reported.
 */
data class Geocoord(
        @SerializedName("latitude")
        val latitude: Double,
        @SerializedName("longitude")
        val longitude: Double
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The two doubles are read back in this same order; createFromParcel relies on Kotlin
     * evaluating arguments left to right.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(latitude)
        out.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Geocoord> = object : Parcelable.Creator<Geocoord> {
            override fun createFromParcel(parcel: Parcel): Geocoord =
                    Geocoord(parcel.readDouble(), parcel.readDouble())

            override fun newArray(size: Int): Array<Geocoord?> = arrayOfNulls(size)
        }
    }
}
