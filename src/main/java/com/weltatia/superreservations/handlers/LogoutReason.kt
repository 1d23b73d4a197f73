/*
 * Carries an optional logout reason between Android components as a Parcelable holding one
 * nullable string.
 */
package com.weltatia.superreservations.handlers

import android.os.Parcel
import android.os.Parcelable

data class LogoutReason(
    val reason: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogoutReason> {
        override fun createFromParcel(parcel: Parcel): LogoutReason {
            // Reads back the single string written by writeToParcel; both must keep the same field
            // order.
            return LogoutReason(parcel.readString())
        }

        override fun newArray(size: Int): Array<LogoutReason?> {
            return arrayOfNulls(size)
        }
    }
}
