/*
 * Holds two optional ID strings that Gson reads from JSON and that pass between Android components
 * as a Parcelable; writeToParcel writes both strings and CREATOR rebuilds the object from them.
 */
package com.weltatia.superreservations.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TurkeyExtraInfo(@SerializedName("turkish_id") var turkishId: String? = null,
                           @SerializedName("passport_id") var passportId: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TurkeyExtraInfo> = object :
            Parcelable.Creator<TurkeyExtraInfo> {
            override fun createFromParcel(parcel: Parcel): TurkeyExtraInfo {
                // Reads turkishId then passportId, the same order writeToParcel writes them;
                // swapping either side would exchange the two values.
                return TurkeyExtraInfo(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TurkeyExtraInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.turkishId)
        out.writeString(this.passportId)
    }
}
