/*
 * Code, title and message of an end-of-trip confirmation, each nullable, parcelled as three
 * strings.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The confirmation the rider is asked for before a trip ends, for example outside operating hours.
 */
data class EndConfirmationTrip(

    @SerializedName("code")
    val code: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("message")
    val message: String? = null

) : Parcelable {

    /**
     * writeString takes null, so no flags are needed. The order here must match the reads in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(title)
        parcel.writeString(message)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EndConfirmationTrip> {
        /**
         * Arguments are evaluated left to right, so the three reads fill code, title and message
         * in turn.
         */
        override fun createFromParcel(parcel: Parcel): EndConfirmationTrip =
            EndConfirmationTrip(parcel.readString(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<EndConfirmationTrip?> = arrayOfNulls(size)
    }
}
