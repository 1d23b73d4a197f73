/*
 * Carries an optional code, title and message and lets Android pass them through a Parcel.
 * writeToParcel and the nested Creator must handle the three strings in the same order.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StartConfirmationData(

    @SerializedName("code")
    val code: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("message")
    val message: String? = null

) : Parcelable {

    /**
     * createFromParcel reads the strings back in this order, and null strings pass through
     * writeString.
     */
    override fun writeToParcel(writeParcel: Parcel, flags: Int) {
        writeParcel.writeString(code)
        writeParcel.writeString(title)
        writeParcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<StartConfirmationData> {

        override fun createFromParcel(parcel: Parcel): StartConfirmationData {
            return StartConfirmationData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StartConfirmationData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android rebuilds instances from a static field named CREATOR, which JvmField exposes.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StartConfirmationData> = Creator()
    }
}
